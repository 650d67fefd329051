package com.facebook;

import android.content.Context;

// Stand-in for the Facebook SDK's FacebookSdk: it only keeps the application context App gives it.
public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
