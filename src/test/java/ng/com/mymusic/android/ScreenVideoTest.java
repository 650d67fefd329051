package ng.com.mymusic.android;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.view.Surface;

import com.uxcam.video.screen.a.a;
import com.uxcam.video.screen.d;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * J23, the screen-video encoder, on Robolectric's MediaCodec, EGL14 and MediaMuxer. Robolectric's
 * codec makes no input Surface (native, left empty), so alone the encoder fails there; SurfaceEncoder
 * adds what a device's encoder does with a Surface: the Surface, and end of stream when signalled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenVideoTest.SurfaceEncoder.class)
public class ScreenVideoTest {

    @Implements(MediaCodec.class)
    public static class SurfaceEncoder extends ShadowMediaCodec {
        @RealObject
        private MediaCodec codec;

        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(0));
        }

        @Implementation
        protected void signalEndOfInputStream() {
            codec.queueInputBuffer(codec.dequeueInputBuffer(0), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

    /** Frames until the stop flag, then the file at the path set and a(); a path it can't open gives b(). */
    @Test
    public void encodesToThePathSetAndTellsTheListeners() {
        File video = new File("target/screen-video-test.mp4");
        video.delete();
        StringBuilder heard = new StringBuilder();
        d.b = false;
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                d.b = true;
            }
        }, 300);
        encode(video.getPath(), heard);
        encode("target/no-such-folder/screen.mp4", heard);
        assertEquals("ab", heard.toString());
        assertTrue(video.exists());
    }

    private static void encode(String path, final StringBuilder heard) {
        a encoder = new a();
        encoder.a(path);
        encoder.a(new com.uxcam.video.screen.b.a() {
            @Override
            public void a() {
                heard.append("a");
            }

            @Override
            public void b() {
                heard.append("b");
            }
        });
        encoder.a();
    }
}
