/*
 * Downloads a requested URL on a background thread into a part file, then renames it into the
 * cache. Listeners registered for that URL get progress on the main looper, ending at 100.
 */
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

// Replacement for videocache's HttpProxyCacheServer, without the local proxy: the first time a URL is
// asked for, its bytes are fetched with OkHttp on a background thread into getCacheDir()/video-cache,
// listeners hear the progress on the main thread up to 100, and getProxyUrl gives the file once whole.
public class HttpProxyCacheServer {
    private static final OkHttpClient client = new OkHttpClient();
    private final File cacheDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> fetching = new HashSet<>();
    private final Map<String, List<CacheListener>> listeners = new HashMap<>();

    public HttpProxyCacheServer(Context context) {
        cacheDir = new File(context.getCacheDir(), "video-cache");
    }

    /**
     * Unlike videocache, which gives a local proxy address for an uncached URL, this returns the
     * original URL and only starts the download.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        fetch(url);
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    /**
     * Registering also starts the download when the file is missing, which videocache's
     * registration does not do.
     */
    public void registerCacheListener(final CacheListener cacheListener, final String url) {
        synchronized (listeners) {
            if (!listeners.containsKey(url)) {
                listeners.put(url, new ArrayList<CacheListener>());
            }
            listeners.get(url).add(cacheListener);
        }
        final File file = cacheFile(url);
        if (file.exists()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    cacheListener.onCacheAvailable(file, url, 100);
                }
            });
        } else {
            fetch(url);
        }
    }

    private File cacheFile(String url) {
        return new File(cacheDir, UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString());
    }

    private void fetch(final String url) {
        synchronized (fetching) {
            if (!fetching.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(url);
                File partFile = new File(cacheDir, file.getName() + ".download");
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    cacheDir.mkdirs();
                    ResponseBody body = response.body();
                    long length = body.contentLength();
                    long done = 0;
                    int percents = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partFile)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (length > 0 && done < length && done * 100 / length > percents) {
                                percents = (int) (done * 100 / length);
                                tellListeners(partFile, url, percents);
                            }
                        }
                    }
                    if (!partFile.renameTo(file)) {
                        throw new IOException("Could not move " + partFile + " to " + file);
                    }
                    tellListeners(file, url, 100);
                } catch (IOException e) {
                    Log.e("HttpProxyCacheServer", "Caching " + url + " failed: " + e.getMessage());
                    partFile.delete();
                    synchronized (fetching) {
                        fetching.remove(url);
                    }
                }
            }
        }).start();
    }

    private void tellListeners(final File cacheFile, final String url, final int percentsAvailable) {
        final List<CacheListener> urlListeners;
        synchronized (listeners) {
            urlListeners = listeners.containsKey(url) ? new ArrayList<>(listeners.get(url)) : new ArrayList<CacheListener>();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CacheListener cacheListener : urlListeners) {
                    cacheListener.onCacheAvailable(cacheFile, url, percentsAvailable);
                }
            }
        });
    }
}
