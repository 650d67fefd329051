package com.uxcam.video.screen.b;

// Stand-in for UXCam's encoder listener a, as a.java calls it: a() when the video is written, b() on failure.
public interface a {
    void a();

    void b();
}
