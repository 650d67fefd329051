package com.google.android.gms.common;

// Stand-in for Google Play services' ConnectionResult: the stand-in client never fails to connect.
public final class ConnectionResult {
    public String getErrorMessage() {
        return null;
    }
}
