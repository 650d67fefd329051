package com.uxcam.video.screen.a;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.uxcam.j.m;
import com.uxcam.video.screen.d;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Encodes one frame per second of H.264 video through an EGL input surface, muxes it to the file
 * at b, and then notifies the listeners in a.
 */
@TargetApi(19)
public final class a {
    String b;
    ArrayList a = new ArrayList();
    private int c = -1;
    private int d_2 = -1;
    private int i;
    private int e = -1;
    private MediaCodec f;
    private a_2 g;
    private MediaMuxer h;
    private MediaCodec.BufferInfo k;
    private boolean j;

    /**
     * With endOfStream false this returns once a 10 ms dequeue yields nothing. With true it first
     * signals end of input, then loops until the end-of-stream flag arrives.
     */
    private void a(boolean endOfStream) {
        new StringBuilder("drainEncoder(").append(endOfStream).append(")");

        if (endOfStream) {
            this.f.signalEndOfInputStream();
        }

        ByteBuffer[] encoderOutputBuffers = this.f.getOutputBuffers();

        while (true) {
            int encoderStatus = this.f.dequeueOutputBuffer(this.k, 10000L);
            if (encoderStatus == -1) {
                // no output available yet; keep waiting only while draining to end of stream
                if (!endOfStream) {
                    return;
                }
            } else if (encoderStatus == -3) {
                // output buffers changed
                encoderOutputBuffers = this.f.getOutputBuffers();
            } else if (encoderStatus == -2) {
                // output format changed; this is where the muxer gets its track
                if (this.j) {
                    // The muxer track is added and started only once, so a second format change
                    // cannot be handled.
                    throw new RuntimeException("format changed twice");
                }

                MediaFormat newFormat = this.f.getOutputFormat();
                new StringBuilder("encoder output format changed: ").append(newFormat);
                // addTrack must come before start, and samples may only be written after start,
                // which is why j gates the writes below.
                this.i = this.h.addTrack(newFormat);
                this.h.start();
                this.j = true;
            } else if (encoderStatus >= 0) {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                // codec config data is not written as a sample
                if ((this.k.flags & 2) != 0) {
                    this.k.size = 0;
                }

                if (this.k.size != 0) {
                    if (!this.j) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // Position and limit bound the buffer to the encoded bytes. For example,
                    // offset 0 and size 4200 expose bytes 0 to 4199.
                    encodedData.position(this.k.offset);
                    encodedData.limit(this.k.offset + this.k.size);
                    this.h.writeSampleData(this.i, encodedData, this.k);
                    new StringBuilder("sent ").append(this.k.size).append(" bytes to muxer");
                }

                // Every dequeued index is handed back, including config and empty buffers, so the
                // encoder keeps free output buffers.
                this.f.releaseOutputBuffer(encoderStatus, false);
                // end of stream reached
                if ((this.k.flags & 4) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Releases the encoder, the surface wrapper and the muxer in that order, nulling each so a
     * repeated call skips what is already gone.
     */
    private void b() {
        if (this.f != null) {
            this.f.stop();
            this.f.release();
            this.f = null;
        }

        if (this.g != null) {
            this.g.a();
            this.g = null;
        }

        if (this.h != null) {
            // A muxer that never got its track was never started, and stop() would throw.
            if (this.j) {
                this.h.stop();
            }
            this.h.release();
            this.h = null;
        }
    }

    /**
     * Blocks the calling thread until d.b is set or an exception ends the run. b must be set
     * before this is called.
     */
    public final void a() {
        this.c = m.a(d.b());
        this.d_2 = m.a(d.c());
        // 150000 bits per second. At 1 frame per second with a key frame every 10 seconds, that is
        // one key frame per 10 frames.
        this.e = 150000;
        boolean succeeded = false;

        try {
            this.k = new MediaCodec.BufferInfo();
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", this.c, this.d_2);
            // 2130708361 is the surface input color format
            format.setInteger("color-format", 2130708361);
            format.setInteger("bitrate", this.e);
            format.setInteger("frame-rate", 1);
            format.setInteger("i-frame-interval", 10);
            new StringBuilder("format: ").append(format);

            try {
                // On IOException, f stays null, so configure throws and the run ends in the
                // failure branch.
                this.f = MediaCodec.createEncoderByType("video/avc");
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            this.f.configure(format, null, null, 1);
            this.g = new a_2(this.f.createInputSurface());
            this.f.start();
            new StringBuilder("output file is ").append(this.b);

            try {
                this.h = new MediaMuxer(this.b, 0);
            } catch (IOException ioe) {
                throw new RuntimeException("MediaMuxer creation failed", ioe);
            }

            this.i = -1;
            this.j = false;
            // The EGL context must be current on this thread before any frame is drawn.
            this.g.b();
            int generateIndex = 0;

            // one frame per second until recording is stopped
            while (true) {
                // Checked before each frame, so a set d.b is noticed after at most one sleep of
                // about a second.
                if (d.b) {
                    this.a(true);
                    succeeded = true;
                    break;
                }

                // Draining before each frame keeps encoder output from backing up.
                this.a(false);
                b renderer = new b(this.c, this.d_2);
                renderer.a();
                renderer.c();
                renderer.b();
                // Frame n is stamped at n seconds in nanoseconds. Frame 3 gets 3,000,000,000,
                // which is past the int range, so the product is computed as a long.
                this.g.a(((long) generateIndex * 1000000000L) / 1L);
                ++generateIndex;
                new StringBuilder("sending frame ").append(generateIndex).append(" to encoder");
                this.g.c();
                // An interrupt during this sleep ends the run as a failure.
                Thread.sleep(1000L);
            }
        } catch (Exception ignored) {
            // reported to the listeners as a failure below
        } finally {
            this.b();
        }

        // Listeners get a() only after end of stream was drained. Any exception, including an
        // interrupt, gives b(). Cleanup has already run on both paths.
        if (succeeded) {
            for (com.uxcam.video.screen.b.a listener : (ArrayList<com.uxcam.video.screen.b.a>) this.a) {
                listener.a();
            }
        } else {
            for (com.uxcam.video.screen.b.a listener : (ArrayList<com.uxcam.video.screen.b.a>) this.a) {
                listener.b();
            }
        }
    }

    public final void a(com.uxcam.video.screen.b.a listenerToBeAdded) {
        this.a.add(listenerToBeAdded);
    }

    /**
     * Must be called before a(), since the muxer opens this path.
     */
    public final void a(String outputPath) {
        this.b = outputPath;
    }

    /**
     * Wraps the encoder's input Surface in an EGL display, context and window surface, so rendered
     * frames become encoder input.
     */
    private static final class a_2 {
        private EGLDisplay a;
        private EGLContext b;
        private EGLSurface c;
        private Surface d;

        public a_2(Surface surface) {
            a = EGL14.EGL_NO_DISPLAY;
            b = EGL14.EGL_NO_CONTEXT;
            c = EGL14.EGL_NO_SURFACE;
            if (surface == null) {
                throw new NullPointerException();
            }
            this.d = surface;
            try {
                a = EGL14.eglGetDisplay(0);
                if (a == EGL14.EGL_NO_DISPLAY) {
                    throw new RuntimeException("unable to get EGL14 display");
                }
                int[] version = new int[2];
                if (!EGL14.eglInitialize(a, version, 0, version, 1)) {
                    throw new RuntimeException("unable to initialize EGL14");
                }
                // RGBA8888, ES2 renderable, recordable
                int[] attribList = new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12610, 1, 12344};
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                EGL14.eglChooseConfig(a, attribList, 0, configs, 0, configs.length, numConfigs, 0);
                a("eglCreateContext RGB888+recordable ES2");
                int[] contextAttribs = new int[]{12440, 2, 12344};
                b = EGL14.eglCreateContext(a, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
                a("eglCreateContext");
                int[] surfaceAttribs = new int[]{12344};
                c = EGL14.eglCreateWindowSurface(a, configs[0], d, surfaceAttribs, 0);
                a("eglCreateWindowSurface");
            } catch (RuntimeException e) {
                // The caller gets no wrapper to release, so what was set up so far goes here.
                a();
                throw e;
            }
        }

        /**
         * Throws with the hex EGL code whenever the last error is anything other than 12288.
         */
        private static void a(String errorMessage) {
            int eglError = EGL14.eglGetError();
            if (eglError != 12288) {
                StringBuilder errorString = new StringBuilder(errorMessage);
                errorString.append(": EGL error: 0x");
                errorString.append(Integer.toHexString(eglError));
                String finalErrorMessage = errorString.toString();
                throw new RuntimeException(finalErrorMessage);
            }
        }

        public final void a() {
            if (a != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(a, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(a, c);
                EGL14.eglDestroyContext(a, b);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(a);
            }

            // The Surface is released even when no display was obtained.
            d.release();
            a = EGL14.EGL_NO_DISPLAY;
            b = EGL14.EGL_NO_CONTEXT;
            c = EGL14.EGL_NO_SURFACE;
            d = null;
        }

        /**
         * Stamps the frame submitted by the next c(), so it must be called before the swap.
         */
        public final void a(long presentationTimeNanos) {
            EGLExt.eglPresentationTimeANDROID(this.a, this.c, presentationTimeNanos);
            a("eglPresentationTimeANDROID");
        }

        public final void b() {
            EGL14.eglMakeCurrent(a, c, c, b);
            a("eglMakeCurrent");
        }

        /**
         * The swap hands the drawn frame to the encoder.
         */
        public final boolean c() {
            boolean swapped = EGL14.eglSwapBuffers(a, c);
            a("eglSwapBuffers");
            return swapped;
        }
    }
}
