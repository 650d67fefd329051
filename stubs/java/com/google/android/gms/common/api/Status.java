package com.google.android.gms.common.api;

// Stand-in for Google Play services' Status: the stand-in only answers success.
public final class Status {
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=SUCCESS}";
    }
}
