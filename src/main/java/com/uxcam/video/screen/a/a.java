/*
 * Records the screen-drawing pipeline into an MP4 file: each frame is drawn with OpenGL ES onto
 * the input Surface of an H.264 (AVC) encoder, and the encoded output is written into a MediaMuxer
 * at the path set through a(String). a() runs a whole session on the calling thread. It sets up
 * the encoder, the EGL wrapper and the muxer, then loops one frame per second, calling
 * drainEncoder before each frame, until d.b reads true. releaseEncoder always runs afterwards, and
 * only then are the registered listeners told the outcome, so a(String) and a(listener) must be
 * called before a().
 */
package com.uxcam.video.screen.a;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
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

@TargetApi(19)
public final class a {
    /**
     * Output file path; a() opens the muxer here, so it has to be set through a(String) before a()
     * is called.
     */
    String b;
    /**
     * Listeners called once per a() run, after cleanup: a() on success, b() on any failure.
     */
    ArrayList<com.uxcam.video.screen.b.a> a = new ArrayList<>();
    /**
     * Width, height and bit rate stay -1 until a() fills them in at the start of a run.
     */
    private int width = -1;
    private int height = -1;
    /**
     * Track handed out by the muxer's addTrack when the encoder first reports its output format;
     * a() resets it to -1 at the start of each run.
     */
    private int trackIndex;
    private int bitRate = -1;
    private MediaCodec encoder;
    private InputSurface inputSurface;
    private MediaMuxer muxer;
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * True only once addTrack and start have both run; it gates sample writes in drainEncoder and
     * the muxer stop() in releaseEncoder.
     */
    private boolean muxerStarted;

    /**
     * With endOfStream false this takes whatever output is ready and returns at the first
     * timed-out dequeue, so frame pacing is not held up. With true it first signals end of input,
     * then keeps looping until it sees the buffer flagged end of stream.
     */
    private void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            this.encoder.signalEndOfInputStream();
        }

        // Indexed by the status value a successful dequeue returns; the array is fetched again
        // whenever the codec reports that its output buffers changed.
        ByteBuffer[] encoderOutputBuffers = this.encoder.getOutputBuffers();

        while (true) {
            // The timeout is in microseconds, so each dequeue waits at most 10 ms.
            int encoderStatus = this.encoder.dequeueOutputBuffer(this.bufferInfo, 10000L);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet; keep waiting only while draining to end of stream
                if (!endOfStream) {
                    return;
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // output buffers changed
                encoderOutputBuffers = this.encoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // output format changed; this is where the muxer gets its track
                if (this.muxerStarted) {
                    // A second format would need another track, and tracks cannot be added once
                    // the muxer has started.
                    throw new RuntimeException("format changed twice");
                }

                MediaFormat newFormat = this.encoder.getOutputFormat();
                // addTrack must come before start, and samples may only be written after start,
                // which is why muxerStarted gates the writes below.
                this.trackIndex = this.muxer.addTrack(newFormat);
                this.muxer.start();
                this.muxerStarted = true;
            } else if (encoderStatus >= 0) {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }

                // codec config data is not written as a sample
                if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Setting size to zero skips the write below, but the buffer still reaches
                    // releaseOutputBuffer.
                    this.bufferInfo.size = 0;
                }

                if (this.bufferInfo.size != 0) {
                    if (!this.muxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }

                    // Position and limit narrow the buffer to its valid bytes; offset 0 and size
                    // 4200, for example, give the window 0 to 4200.
                    encodedData.position(this.bufferInfo.offset);
                    encodedData.limit(this.bufferInfo.offset + this.bufferInfo.size);
                    this.muxer.writeSampleData(this.trackIndex, encodedData, this.bufferInfo);
                }

                // Every dequeued index has to go back to the codec, or it runs out of output
                // buffers; false means nothing is rendered, since the data has already gone to the
                // muxer.
                this.encoder.releaseOutputBuffer(encoderStatus, false);
                // end of stream reached
                if ((this.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Stops the encoder first, then releases the EGL wrapper, then the muxer. Each field is nulled
     * after release, so a later call skips what is already gone.
     */
    private void releaseEncoder() {
        if (this.encoder != null) {
            this.encoder.stop();
            this.encoder.release();
            this.encoder = null;
        }

        if (this.inputSurface != null) {
            this.inputSurface.release();
            this.inputSurface = null;
        }

        if (this.muxer != null) {
            // A muxer that never got its track was never started, and stop() would throw.
            if (this.muxerStarted) {
                this.muxer.stop();
            }
            this.muxer.release();
            this.muxer = null;
        }
    }

    /**
     * The size comes from m.a applied to d.b() and d.c(). KEY_I_FRAME_INTERVAL is in seconds, so
     * at one frame per second a key frame falls about every 10 frames, at 150000 bits per second.
     */
    public final void a() {
        this.width = m.a(d.b());
        this.height = m.a(d.c());
        this.bitRate = 150000;
        boolean succeeded = false;

        try {
            this.bufferInfo = new MediaCodec.BufferInfo();
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, this.width, this.height);
            // COLOR_FormatSurface makes the encoder take its input from a Surface rather than from
            // byte buffers, which createInputSurface needs.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, this.bitRate);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 1);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);

            try {
                // On IOException, encoder stays null, so configure throws and the run ends in the
                // failure branch.
                this.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            this.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // createInputSurface is only valid between configure and start, which is why it sits
            // between the two.
            this.inputSurface = new InputSurface(this.encoder.createInputSurface());
            this.encoder.start();

            try {
                this.muxer = new MediaMuxer(this.b, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            } catch (IOException ioe) {
                throw new RuntimeException("MediaMuxer creation failed", ioe);
            }

            // Reset on every run so track state from an earlier run does not carry over.
            this.trackIndex = -1;
            this.muxerStarted = false;
            // Binds the EGL context to this thread, so the renderer's GL calls draw into the
            // encoder's Surface.
            this.inputSurface.makeCurrent();
            int generateIndex = 0;

            // one frame per second until recording is stopped
            while (true) {
                // The stop check comes before drawing, so no frame is drawn once d.b reads true;
                // the final drain then flushes what the encoder still holds.
                if (d.b) {
                    this.drainEncoder(true);
                    succeeded = true;
                    break;
                }

                // A fresh b is built for each frame at the encoder's size, and its a, c and b are
                // called in that order before the frame is stamped and swapped.
                this.drainEncoder(false);
                b renderer = new b(this.width, this.height);
                renderer.a();
                renderer.c();
                renderer.b();
                // Timestamps count frames, not wall-clock time: the third frame, index 2, is
                // stamped 2,000,000,000 ns, which is 2 s. This matches the frame rate of 1 set on
                // the format.
                this.inputSurface.setPresentationTime(generateIndex * 1000000000L);
                ++generateIndex;
                this.inputSurface.swapBuffers();
                // An interrupt during this sleep throws, and the run ends as a failure.
                Thread.sleep(1000L);
            }
        } catch (Exception ignored) {
            // reported to the listeners as a failure below
        } finally {
            this.releaseEncoder();
        }

        // Listeners run only after releaseEncoder, so the muxer has been stopped and the file
        // finished before they are called.
        if (succeeded) {
            for (com.uxcam.video.screen.b.a listener : this.a) {
                listener.a();
            }
        } else {
            for (com.uxcam.video.screen.b.a listener : this.a) {
                listener.b();
            }
        }
    }

    /**
     * No duplicate check, so a listener added twice is called twice.
     */
    public final void a(com.uxcam.video.screen.b.a listenerToBeAdded) {
        this.a.add(listenerToBeAdded);
    }

    public final void a(String outputPath) {
        this.b = outputPath;
    }

    /**
     * Wraps the encoder's input Surface in an EGL display, context and window surface, so that
     * OpenGL ES drawing becomes encoder input.
     */
    private static final class InputSurface {
        private EGLDisplay eglDisplay;
        private EGLContext eglContext;
        private EGLSurface eglSurface;
        private Surface surface;

        public InputSurface(Surface surface) {
            // Fields start at the EGL "none" values so that release(), called from the catch
            // below, can tell what has already been created.
            eglDisplay = EGL14.EGL_NO_DISPLAY;
            eglContext = EGL14.EGL_NO_CONTEXT;
            eglSurface = EGL14.EGL_NO_SURFACE;
            if (surface == null) {
                throw new NullPointerException();
            }
            this.surface = surface;
            try {
                eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
                if (eglDisplay == EGL14.EGL_NO_DISPLAY) {
                    throw new RuntimeException("unable to get EGL14 display");
                }
                int[] version = new int[2];
                // The major and minor versions are written into the same array, at index 0 and
                // index 1.
                if (!EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
                    throw new RuntimeException("unable to initialize EGL14");
                }
                // RGBA8888, ES2 renderable, recordable
                int[] attribList = new int[]{EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                        EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                        EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
                EGLConfig[] configs = new EGLConfig[1];
                int[] numConfigs = new int[1];
                EGL14.eglChooseConfig(eglDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0);
                checkEglError("eglCreateContext RGB888+recordable ES2");
                int[] contextAttribs = new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
                // No shared context; client version 2 matches the ES2 renderable bit requested in
                // the config.
                eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
                checkEglError("eglCreateContext");
                int[] surfaceAttribs = new int[]{EGL14.EGL_NONE};
                // The first matching config is used for both the context and the window surface,
                // and its recordable attribute lets this surface feed the encoder.
                eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, surfaceAttribs, 0);
                checkEglError("eglCreateWindowSurface");
            } catch (RuntimeException e) {
                // The caller gets no wrapper to release, so what was set up so far goes here.
                release();
                throw e;
            }
        }

        /**
         * Throws with the hex EGL code whenever the last error is anything other than EGL_SUCCESS.
         */
        private static void checkEglError(String errorMessage) {
            // eglGetError reports the calling thread's last error; a code of 12301, for example,
            // appears in the message as 0x300d.
            int eglError = EGL14.eglGetError();
            if (eglError != EGL14.EGL_SUCCESS) {
                StringBuilder errorString = new StringBuilder(errorMessage);
                errorString.append(": EGL error: 0x");
                errorString.append(Integer.toHexString(eglError));
                throw new RuntimeException(errorString.toString());
            }
        }

        /**
         * Unbinds the context before destroying the surface and context, then terminates the
         * display. The wrapped Surface is released even when no display was ever obtained.
         */
        public final void release() {
            if (eglDisplay != EGL14.EGL_NO_DISPLAY) {
                EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
                EGL14.eglDestroyContext(eglDisplay, eglContext);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(eglDisplay);
            }

            surface.release();
            eglDisplay = EGL14.EGL_NO_DISPLAY;
            eglContext = EGL14.EGL_NO_CONTEXT;
            eglSurface = EGL14.EGL_NO_SURFACE;
            surface = null;
        }

        /**
         * Stamps the frame submitted by the next swapBuffers(), so it must be called before the swap.
         */
        public final void setPresentationTime(long presentationTimeNanos) {
            EGLExt.eglPresentationTimeANDROID(eglDisplay, eglSurface, presentationTimeNanos);
            checkEglError("eglPresentationTimeANDROID");
        }

        public final void makeCurrent() {
            // The same surface is used for both drawing and reading.
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            checkEglError("eglMakeCurrent");
        }

        public final boolean swapBuffers() {
            // Any failure also throws through checkEglError, so a false return never reaches the
            // caller without an exception.
            boolean swapped = EGL14.eglSwapBuffers(eglDisplay, eglSurface);
            checkEglError("eglSwapBuffers");
            return swapped;
        }
    }
}
