// Stands in for the app's API server (.../api/v1), which can't be had: a small replacement on this
// machine that serves data.json and keeps users, playlists, settings and streams in memory.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import javax.imageio.ImageIO;

public class ApiServer {

    /** The app's header (R.string.header_key / header_value) and its user header (R.string.user_auth_key). */
    public static final String HEADER_KEY = "X-App-Key";
    public static final String HEADER_VALUE = "mymusic-android";
    public static final String USER_KEY = "X-User-Id";

    /** The app header value accepted; only tests set another, to have the app refused (403). */
    public volatile String headerValue = HEADER_VALUE;

    public static class User {
        public String id, signIn, name, email, profilePic, fcmToken;
        public boolean autoRenew;
        public JsonObject type;
        public Date created = new Date(), expires = created;
    }

    /** rows: {list_id, trackId}; owner null for the system playlists. */
    public static class Playlist {
        public String id, name, owner;
        public Date created = new Date();
        public final List<String[]> rows = new ArrayList<>();
    }

    public static class Stream {
        public String userId, trackId;
        public int duration;
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    private final HttpServer http;
    private final String base;
    private final JsonObject data;
    private final String currency;
    private final Map<String, Map<String, Object>> artists = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> tracks = new LinkedHashMap<>();
    private final List<Map<String, Object>> albums = new ArrayList<>();
    private final List<Map<String, Object>> latest;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Playlist> playlists = new LinkedHashMap<>();
    private final List<Stream> streams = new ArrayList<>();
    private final byte[] png, wav;
    private int nextId = 1000;

    public static ApiServer start() throws IOException {
        return new ApiServer();
    }

    private ApiServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(new FileInputStream("stubs/server/apiserver/data.json"), "UTF-8")).getAsJsonObject();
        currency = data.get("currency").getAsString();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        for (JsonElement e : data.getAsJsonArray("artists")) {
            String id = str(e, "id");
            artists.put(id, map("id", id, "name", str(e, "name"), "profilePic", img("artist" + id), "artistBanner", img("banner" + id)));
        }
        for (JsonElement e : data.getAsJsonArray("albums")) {
            String id = str(e, "id");
            Map<String, Object> artist = artists.get(str(e, "artist"));
            Map<String, Object> label = map("name", str(e, "label"));
            Map<String, Object> cover = map("small", img("album" + id), "large", img("album" + id));
            albums.add(map("id", id, "name", str(e, "name"), "releaseDate", str(e, "releaseDate"), "recordLabel", label, "artist", artist, "coverImageUrls", cover));
            Map<String, Object> album = map("id", id, "name", str(e, "name"), "releaseDate", str(e, "releaseDate"), "coverImageUrls", cover);
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tracks")) {
                String tid = str(t, "id");
                tracks.put(tid, map("id", tid, "name", str(t, "name"),
                        "audioUrls", map("full", base + "/media/track/" + tid + ".wav", "preview", base + "/media/preview/" + tid + ".wav"),
                        "recordLabel", label, "album", album, "artist", artist));
            }
        }
        latest = new ArrayList<>(tracks.values());
        latest.sort((a, b) -> ((String) sub(b, "album", "releaseDate")).compareTo((String) sub(a, "album", "releaseDate")));
        for (JsonElement e : data.getAsJsonArray("playlists")) {
            Playlist p = new Playlist();
            p.id = str(e, "id");
            p.name = str(e, "name");
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tracks")) p.rows.add(new String[]{newId(), t.getAsString()});
            playlists.put(p.id, p);
        }
        png = png();
        wav = wav();
        http.createContext("/", x -> {
            try {
                handle(x);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(x, 500, map("status", false, "message", String.valueOf(e)));
            }
        });
        http.start();
    }

    public String root() {
        return base + "/api/v1";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized User user(String id) {
        return users.get(id);
    }

    public synchronized List<Playlist> playlists(String userId) {
        List<Playlist> l = new ArrayList<>();
        for (Playlist p : playlists.values()) if (userId.equals(p.owner)) l.add(p);
        return l;
    }

    public synchronized List<Stream> streams() {
        return new ArrayList<>(streams);
    }

    private synchronized void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        if (path.startsWith("/media/")) {
            byte[] b = path.endsWith(".png") ? png : path.endsWith(".wav") ? wav : null;
            if (b == null) {
                send(x, 404, map("status", false, "message", "Not found"));
                return;
            }
            x.getResponseHeaders().set("Content-Type", b == png ? "image/png" : "audio/wav");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
            return;
        }
        if (!headerValue.equals(x.getRequestHeaders().getFirst(HEADER_KEY))) {
            send(x, 403, map("status", false, "message", "Please update the app"));
            return;
        }
        Scanner body = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A");
        Object out = !path.startsWith("/api/v1/") ? 404 : api(x.getRequestMethod() + " " + path.substring(8),
                form(x.getRequestURI().getRawQuery()), form(body.hasNext() ? body.next() : ""),
                users.get(x.getRequestHeaders().getFirst(USER_KEY)));
        if (out instanceof Integer) {
            send(x, (Integer) out, map("status", false, "message", out.equals(402) ? "Payment was not made" : out.equals(401) ? "Unknown user" : "Not found"));
        } else {
            send(x, 200, map("status", true, "data", out));
        }
    }

    /** Answers the request r ("METHOD path"): the "data" of the answer, or an error status. */
    private Object api(String r, Map<String, String> q, Map<String, String> f, User u) {
        String a;
        if (at(r, "POST users/login/facebook") != null) return login("FBID " + f.get("FBID"), f);
        if (at(r, "POST users/login/google") != null) return login("GID " + f.get("GID"), f);
        if (u == null) return 401;
        String[] s = r.split("/");
        if (s[0].endsWith(" users") && (s.length < 2 || !s[1].equals(u.id))) return 404;
        if (at(r, "GET users/*") != null) return userJson(u);
        if (at(r, "PUT users/*") != null) {
            u.email = f.get("EMail");
            return userJson(u);
        }
        if (at(r, "PUT users/*/settings") != null) {
            u.autoRenew = Boolean.parseBoolean(f.get("autoRenew"));
            return userJson(u);
        }
        if (at(r, "POST users/*/fcm") != null) {
            u.fcmToken = f.get("token");
            return userJson(u);
        }
        if (at(r, "POST users/*/subscribe") != null || at(r, "POST vouchers/use") != null
                || at(r, "POST payments/charge") != null || at(r, "POST payments/verify") != null) return 402;
        if (at(r, "GET users/*/playlists") != null) {
            List<Object> l = new ArrayList<>();
            for (Playlist p : playlists(u.id)) l.add(playlistJson(p));
            return l;
        }
        if (at(r, "POST playlists") != null) {
            Playlist p = new Playlist();
            p.id = newId();
            p.name = f.get("playlistName");
            p.owner = u.id;
            playlists.put(p.id, p);
            return playlistJson(p);
        }
        if ((a = at(r, "DELETE playlists/*")) != null) {
            Playlist p = playlists.get(a);
            if (p == null || !u.id.equals(p.owner)) return 404;
            playlists.remove(a);
            return playlistJson(p);
        }
        if (at(r, "POST playlisttracks") != null) {
            Playlist p = playlists.get(f.get("playlistId"));
            if (p == null || !u.id.equals(p.owner) || !tracks.containsKey(f.get("trackId"))) return 404;
            String[] row = {newId(), f.get("trackId")};
            p.rows.add(row);
            return map("list_id", row[0], "track", tracks.get(row[1]));
        }
        if ((a = at(r, "DELETE playlisttracks/*")) != null) {
            for (Playlist p : playlists(u.id)) for (String[] row : p.rows) if (row[0].equals(a)) {
                p.rows.remove(row);
                return map("list_id", row[0], "track", tracks.get(row[1]));
            }
            return 404;
        }
        if (at(r, "GET playlists/system") != null) {
            List<Object> l = new ArrayList<>();
            for (Playlist p : playlists.values()) if (p.owner == null) l.add(map("id", p.id, "name", p.name, "playlistImage", img("playlist" + p.id)));
            return l;
        }
        if ((a = at(r, "GET playlists/*/tracks")) != null) {
            Playlist p = playlists.get(a);
            if (p == null) return 404;
            List<Object> l = new ArrayList<>();
            for (String[] row : p.rows) l.add(map("list_id", row[0], "track", tracks.get(row[1])));
            return page(l, q);
        }
        if (at(r, "GET tracks/top") != null) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> t : tracks.values()) l.add(map("track", t));
            return page(l, q);
        }
        if (at(r, "GET tracks/latest") != null) return page(latest, q);
        if (at(r, "GET tracks/search") != null) return page(named(tracks.values(), q.get("q")), q);
        if (at(r, "GET artists/search") != null) return page(named(artists.values(), q.get("q")), q);
        if (at(r, "GET albums/top") != null) {
            List<Object> l = new ArrayList<>();
            for (Map<String, Object> al : albums) l.add(map("album", al));
            return page(l, q);
        }
        if ((a = at(r, "GET albums/*/tracks")) != null) return page(having(tracks.values(), "album", a), q);
        if ((a = at(r, "GET artists/*")) != null) return artists.containsKey(a) ? artists.get(a) : 404;
        if ((a = at(r, "GET artists/*/tracks")) != null) return page(having(tracks.values(), "artist", a), q);
        if ((a = at(r, "GET artists/*/albums")) != null) return page(having(albums, "artist", a), q);
        if (at(r, "GET subscriptions/types") != null) return data.get("subscriptionTypes");
        if (at(r, "GET ads") != null) {
            List<Object> l = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("ads")) {
                String id = str(e, "id");
                l.add(map("id", id, "audioUrl", base + "/media/ad/" + id + ".wav", "bannerUrl", img("ad" + id)));
            }
            return l;
        }
        if (at(r, "POST streams") != null) {
            Stream st = new Stream();
            st.userId = u.id;
            st.trackId = f.get("trackId");
            st.duration = Integer.parseInt(f.get("duration"));
            streams.add(st);
            return map("trackId", st.trackId, "duration", st.duration);
        }
        return 404;
    }

    private Object login(String signIn, Map<String, String> f) {
        for (User u : users.values()) if (u.signIn.equals(signIn)) return userJson(u);
        User u = new User();
        u.id = newId();
        u.signIn = signIn;
        u.name = f.get("name");
        u.email = f.get("EMail");
        u.profilePic = f.get("ProfilePic");
        u.type = data.getAsJsonObject("freeType");
        users.put(u.id, u);
        return userJson(u);
    }

    private Map<String, Object> userJson(User u) {
        Map<String, Object> code = map("code", currency);
        Map<String, Object> type = map("id", str(u.type, "id"), "name", str(u.type, "name"), "cost", u.type.get("cost").getAsInt(),
                "displayCost", str(u.type, "displayCost"), "currency", code);
        return map("id", u.id, "fullName", u.name, "profilePic", u.profilePic, "email", u.email,
                "account", map("accountBalance", 0, "displayBalance", currency + " 0", "currency", code),
                "settings", map("autoRenew", u.autoRenew),
                "subscriptions", Collections.singletonList(map("type", type, "created", dateFormat.format(u.created),
                        "expires", dateFormat.format(u.expires), "isActive", u.expires.after(new Date()))));
    }

    private Map<String, Object> playlistJson(Playlist p) {
        return map("id", p.id, "name", p.name, "creationDate", dateFormat.format(p.created), "tracksCount", p.rows.size(),
                "user", map("id", p.owner), "coverImageUrls", map("small", p.rows.isEmpty() ? img("playlist" + p.id)
                        : img("album" + sub(tracks.get(p.rows.get(0)[1]), "album", "id"))));
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private String img(String name) {
        return base + "/media/img/" + name + ".png";
    }

    /** The part of r that "*" stands for in pattern ("" when it has none), or null when r doesn't match. */
    private static String at(String r, String pattern) {
        String[] a = r.split("/"), b = pattern.split("/");
        if (a.length != b.length) return null;
        String found = "";
        for (int i = 0; i < a.length; i++) {
            if (b[i].equals("*")) found = a[i];
            else if (!b[i].equals(a[i])) return null;
        }
        return found;
    }

    private static List<Object> page(List<?> l, Map<String, String> q) {
        int offset = Math.min(l.size(), q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 0);
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : l.size();
        return new ArrayList<>(l.subList(offset, Math.min(l.size(), offset + Math.min(limit, l.size()))));
    }

    private static List<Map<String, Object>> named(Iterable<Map<String, Object>> all, String query) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : all) if (((String) m.get("name")).toLowerCase().contains(query.toLowerCase())) l.add(m);
        return l;
    }

    private static List<Map<String, Object>> having(Iterable<Map<String, Object>> all, String key, String id) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> m : all) if (id.equals(sub(m, key, "id"))) l.add(m);
        return l;
    }

    private static Object sub(Map<String, Object> m, String key, String inner) {
        return ((Map<?, ?>) m.get(key)).get(inner);
    }

    private static String str(JsonElement e, String key) {
        return e.getAsJsonObject().get(key).getAsString();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private void send(HttpExchange x, int code, Object body) throws IOException {
        byte[] b = gson.toJson(body).getBytes("UTF-8");
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(code, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    /** A plain 64x64 placeholder picture. */
    private static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE0, 0x40, 0x40));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One second of silence: 8 kHz, 16-bit mono PCM WAV. */
    private static byte[] wav() {
        int n = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n);
        return b.array();
    }
}
