package com.uxcam.video.screen.a;

// Stand-in for UXCam's frame renderer b, as a.java calls it: it draws nothing.
public final class b {
    public b(int width, int height) {
    }

    public final void a() {
    }

    public final void b() {
    }

    public final void c() {
    }
}
