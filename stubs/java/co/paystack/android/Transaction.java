package co.paystack.android;

// Stand-in for Paystack's Transaction: the stand-in's transactions are declined and carry no reference.
public class Transaction {
    public String getReference() {
        return null;
    }
}
