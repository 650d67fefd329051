package com.uxcam;

// Stand-in for the UXCam analytics SDK: nothing is recorded or sent.
public class UXCam {
    public static void startWithKey(String key) {
    }
}
