package com.google.android.gms.common.api;

// Stand-in for Google Play services' Scope: the stand-in sign-in grants no scopes, so nothing is kept.
public final class Scope {
    public Scope(String scopeUri) {
    }
}
