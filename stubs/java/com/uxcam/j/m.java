package com.uxcam.j;

// Stand-in for UXCam's internal helper m, as a.java calls it: a(int) makes a frame size even for the encoder.
public final class m {
    public static int a(int size) {
        return size / 2 * 2;
    }
}
