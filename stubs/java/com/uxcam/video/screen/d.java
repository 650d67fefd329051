package com.uxcam.video.screen;

import android.content.res.Resources;

// Stand-in for UXCam's screen recorder d, as a.java calls it: b() and c() the frame width and height
// (the screen's), b the flag that stops the recording.
public final class d {
    public static volatile boolean b;

    public static int b() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int c() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
