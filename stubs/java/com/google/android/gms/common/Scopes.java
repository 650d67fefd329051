package com.google.android.gms.common;

// Stand-in for Google Play services' Scopes.
public final class Scopes {
    public static final String PROFILE = "profile";
    public static final String PLUS_ME = "https://www.googleapis.com/auth/plus.me";
}
