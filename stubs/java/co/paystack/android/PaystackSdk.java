package co.paystack.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import co.paystack.android.model.Charge;

// Stand-in for the Paystack SDK: no payment is ever made. chargeCard always answers unpaid, on the
// main looper, through the callback's onError.
public final class PaystackSdk {
    public static void chargeCard(Activity activity, Charge charge, final Paystack.TransactionCallback transactionCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                transactionCallback.onError(new Exception("Payment declined"), new Transaction());
            }
        });
    }
}
