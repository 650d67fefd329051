package com.crashlytics.android;

import android.util.Log;

// Stand-in for Crashlytics: log lines go to android.util.Log, nothing is sent.
public class Crashlytics {
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
