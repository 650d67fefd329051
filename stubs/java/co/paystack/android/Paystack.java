/*
 * Holds the transaction callback interface.
 */
package co.paystack.android;

// Stand-in for Paystack's Paystack (its TransactionCallback).
public class Paystack {
    public interface TransactionCallback {
        void onSuccess(Transaction transaction);

        void beforeValidate(Transaction transaction);

        void onError(Throwable error, Transaction transaction);
    }
}
