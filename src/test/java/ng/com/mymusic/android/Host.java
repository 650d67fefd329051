package ng.com.mymusic.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.Networking.JSONPoster;
import ng.com.mymusic.android.Services.MusicService;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, as Android and the outside services would play it, for the start and the
 * tests: the API replacement, the account the sign-in stand-ins answer with, media that
 * Robolectric's MediaPlayer may play, and the activities the app starts, launched in turn.
 */
public final class Host {
    private static ApiServer server;
    private static Map<Field, Object> statics;

    private Host() {
    }

    /** Starts the API replacement once and points the app at it (before ApiData is read), and
     * readies the services and media the host provides for this test. */
    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("mymusic.api.root", server.root());
        }
        newProcess();
        musicService();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(8000, 0);
            }
        });
        return server;
    }

    /** Android creates MusicService for the screens that bind it; Robolectric needs its binder. */
    public static void musicService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent music = new Intent(app, MusicService.class);
        IBinder binder = Robolectric.buildService(MusicService.class, music).create().get().onBind(music);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), binder);
    }

    /** The service connections that the code of the given class bound and has not unbound. */
    public static int bound(Class<?> owner) {
        int count = 0;
        for (ServiceConnection connection : shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections()) {
            count += connection.getClass().getEnclosingClass() == owner ? 1 : 0;
        }
        return count;
    }

    /**
     * Each test is a new run of the app, as a new process would be; Robolectric keeps the app's
     * static fields between tests, so they get back the values they had before the first one.
     */
    private static void newProcess() {
        try {
            if (statics != null) {
                for (Map.Entry<Field, Object> entry : statics.entrySet()) {
                    entry.getKey().set(null, entry.getValue());
                }
                return;
            }
            statics = new HashMap<>();
            List<File> files = new ArrayList<>();
            files.add(new File("target/classes/ng/com/mymusic/android"));
            while (!files.isEmpty()) {
                File file = files.remove(files.size() - 1);
                File[] children = file.listFiles();
                if (children != null) {
                    files.addAll(Arrays.asList(children));
                } else if (file.getName().endsWith(".class")) {
                    String name = file.getPath().substring("target/classes/".length()).replace(".class", "");
                    for (Field field : Class.forName(name.replace('/', '.'), true, Host.class.getClassLoader())
                            .getDeclaredFields()) {
                        int modifiers = field.getModifiers();
                        if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.isSynthetic()) {
                            field.setAccessible(true);
                            statics.put(field, field.get(null));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account the Facebook and Google stand-ins sign in; a null id makes them cancel. */
    public static void account(String id, String name, String email) {
        setOrClear("signin.id", id);
        setOrClear("signin.name", name);
        setOrClear("signin.email", email);
        setOrClear("signin.picture", server().root().replace("/api/v1", "/media/img/" + id + ".png"));
        setOrClear("signin.token", id == null ? null : "token-" + id);
    }

    private static void setOrClear(String key, String value) {
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    /** A user signed in through Google as the app does it, and stored, for the jobs after it. */
    public static User signIn(String googleId, String name) {
        server();
        User user = new User();
        user.setGId(googleId);
        user.setName(name);
        user.setEmail(googleId + "@mail.example");
        user.setProfilePic(server.root().replace("/api/v1", "/media/img/" + googleId + ".png"));
        user.setGToken("token-" + googleId);
        User found = new JSONPoster(RuntimeEnvironment.getApplication()).postUser(user, ApiData.LOGIN_GOOGLE);
        new UserLocalStore(RuntimeEnvironment.getApplication()).storeUser(found);
        return found;
    }

    /** Makes the user a subscriber on the server: the Monthly plan, expiring in 30 days. Billing
     * never does this; only the tests do. */
    public static void subscribe(String userId) {
        ApiServer.User user = server.user(userId);
        try (Reader data = new InputStreamReader(new FileInputStream("stubs/server/apiserver/data.json"), "UTF-8")) {
            for (JsonElement type : JsonParser.parseReader(data).getAsJsonObject().getAsJsonArray("subscriptionTypes")) {
                if (type.getAsJsonObject().get("id").getAsString().equals("2")) {
                    user.type = type.getAsJsonObject();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        user.expires = new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
    }

    /** Lets the main looper and the app's background work run until both are quiet. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of the view, through the window as the system delivers it. */
    public static void tap(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = screen.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Launches an activity as the system would, and lets it load. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().get();
        settle();
        return activity;
    }

    /** Launches the activity that the given one started last, as the system would, or null. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void capture(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
