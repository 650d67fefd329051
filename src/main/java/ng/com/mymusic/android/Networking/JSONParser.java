/*
 * Fetches music catalogue data from the API with OkHttp and turns each response's "data" array
 * into Song or Album lists through NetworkingHelper. When there is no active network and a cached
 * copy exists, it reads JSON saved on disk by ReadWriteJsonFileUtils instead. Every request goes
 * through run(), which returns null on a 403 after posting the update dialog; callers treat that
 * null as no data. The paged methods share pageCount, pageIncrease and listEnd as one limit/offset
 * cursor, so callers reset it with resetPageCount() before a new list and check isListEnd() after
 * each page. run() uses the blocking execute(), so these methods must be called off the main
 * thread.
 */
package ng.com.mymusic.android.Networking;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.api.client.http.HttpStatusCodes;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Data.ReadWriteJsonFileUtils;
import ng.com.mymusic.android.Fragments.UpdateDialog;
import ng.com.mymusic.android.Helpers.ValueHelper;
import ng.com.mymusic.android.Models.Album;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JsonParser class is used to parse data from api into result we process.
 *
 */

public class JSONParser {

    // a NetworkHelper instance is used to create Song and Album objects from parsed JSON data
    private ReadWriteJsonFileUtils readWriteJsonFileUtils;
    /**
     * Supplies the logged-in user whose id is sent as a header on every request, so a user must be
     * logged in before any fetch.
     */
    private UserLocalStore userLocalStore;
    private Activity mContext;
    private NetworkingHelper networkingHelper;
    /**
     * A single client is reused for all requests this parser makes.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * pageCount is the offset sent with the next paged request and pageIncrease the limit. Each
     * network page moves the offset by a literal 20, so the first three requests use offsets 0, 20
     * and 40.
     */
    private int pageCount = 0,  pageIncrease = 20 ;
    /**
     * Starts true and becomes false once a page arrives from the network; while it is true the
     * paged methods leave pageCount unchanged. It is only ever set to false.
     */
    private Boolean isCache=true;
    /**
     * Set when a page comes back empty or when the first page was served from cache; cleared only
     * by resetPageCount or setListEnd.
     */
    private boolean listEnd = false;

    /**
     * Needs an Activity because run() posts to its main looper and the dialog code calls finish().
     * The update dialog is built once here and made non-cancelable.
     */
    public JSONParser(Activity mContext) {
        this.mContext = mContext;
        userLocalStore = new UserLocalStore(this.mContext);
        readWriteJsonFileUtils = new ReadWriteJsonFileUtils(this.mContext);
        networkingHelper = new NetworkingHelper();
        updateDialog = new UpdateDialog(mContext);
        updateDialog.setCancelable(false);
    }

    /**
     * Returns the shared cursor to the first page so the next paged call requests offset 0 and may
     * use the cache again.
     */
    public void resetPageCount()
    {
        pageCount = 0;
        pageIncrease = 20;
        setListEnd(false);
    }

    public boolean isListEnd()
    {
        return listEnd;
    }


    /**
     * Returns the raw response body, or null when the server answers 403. Other error statuses
     * still return their body, and network failures surface as IOException from execute().
     */
    private String run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header(mContext.getString(R.string.header_key), mContext.getString(R.string.header_value))
                .header(mContext.getString(R.string.user_auth_key),userLocalStore.getLoggedInUser().getId())
                .build();

        Response response = client.newCall(request).execute();
        if(response.code() == HttpStatusCodes.STATUS_CODE_FORBIDDEN)
        {

            // The dialog must be created on the UI thread, while run() executes on the caller's
            // worker thread, so the work is posted to the main looper.
            new Handler(mContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new MaterialDialog.Builder(mContext)
                             .positiveText("OK")
                            .title("Info")
                            .iconRes(R.drawable.mymusic_ic_laucher)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            mContext.finish();
                                            System.exit(0);
                                        }
                                    });
                    // Several requests can hit 403 at once; this check keeps the single shared
                    // dialog from being shown again while it is already up.
                    if (!updateDialog.isShowing()) {
                        updateDialog.show();
                    }

                }
            });
            // The body is not read on this path, so the response is closed here to release its
            // connection before returning null.
            response.close();
            return null;

        }
        // string() reads the whole body into memory and closes the response.
        return response.body().string();

    }

    /**
     * Yields null when run() returns null or throws IOException; text that is not a JSON array
     * throws JSONException to the caller.
     */
    private JSONArray getJsonArray(String link) throws JSONException {
        JSONArray jsonArray = null;
        String jsonStr = null;

        try {
            jsonStr = this.run(link);

            if(jsonStr == null)
                return null;

            jsonArray = new JSONArray(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Same contract as getJsonArray but for an object. Every public fetch uses this, because the
     * API wraps lists in an object under "data".
     */
    private JSONObject getJsonObject(String link) throws JSONException {
        JSONObject jsonObject = null;
        String jsonStr = null;

        try {
            jsonStr = this.run(link);
            if(jsonStr == null)
                return null;

            jsonObject = new JSONObject(jsonStr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Loads all tracks of one album, without limit or offset. The cache is used only when offline,
     * a copy exists, and pageCount is still below 1, so a paged list loaded earlier on this
     * instance disables the cache here.
     */
    public List<Song> getAlbumSongs(String query) throws UnsupportedEncodingException {

        String idQuery = ApiData.API_ROOT_URL + "/albums/" + query + "/tracks";

        List<Song> list = null;

        JSONObject jsonObject;
        JSONArray jsonArray = null;

        try {
            Log.d("JSONPack","Checked");
            String jsonData = readWriteJsonFileUtils.readAlbumSongJsonFileData(query);

            if(jsonData != null && !isNetworkAvailable() && pageCount <1)
                jsonArray = new JSONArray(jsonData);
            else{
                jsonObject= this.getJsonObject(idQuery);
                // A missing "data" key throws JSONException, which is caught below and leaves the
                // result null.
                if(jsonObject != null) jsonArray = jsonObject.getJSONArray("data");

            }

            if (jsonArray != null)
            {
                list = new ArrayList<>();
                Log.d("JSONPack","Checked2");
                for (int i = 0; i <jsonArray.length(); i++) {
                    JSONObject song = jsonArray.getJSONObject(i);
                    Song track = networkingHelper.parseLatestTrack(song);
                    // Entries that parse to null are skipped, but the cached copy below is the
                    // whole raw array, nulls included.
                    if(track != null)list.add(track);
                }
                if(list.size() > 0)
                    readWriteJsonFileUtils.createAlbumSongJsonFileData(query, jsonArray.toString());

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Null means nothing was fetched or parsing failed before the loop. An empty list means
        // the array had no usable tracks.
        return list;
    }


    /**
     * Loads one page of top albums at the shared offset, advancing the offset after each network
     * page.
     */
    public List<Album> parseAlbums() throws UnsupportedEncodingException {

        String idQuery = ApiData.API_ROOT_URL + "/albums/top?limit=" + pageIncrease + "&offset=" + pageCount;

        List<Album> list = null;

        JSONObject jsonObject;
        JSONArray jsonArray = null;
        // Captured before pageCount changes, so caching and cache use both refer to the page that
        // was requested.
        boolean firstPage = pageCount < 1;
        try {

              String jsonData = readWriteJsonFileUtils.readJsonFileDataForSystemAlbums();

            // Offline with a cached copy, the first page is the cached array, and it ends the
            // list. Later pages never come from this cache.
            if(jsonData != null && !isNetworkAvailable() && firstPage) {
                jsonArray = new JSONArray(jsonData);
                listEnd = true;
            }
            else{
                jsonObject= this.getJsonObject(idQuery);
                if(jsonObject != null) {
                    jsonArray = jsonObject.getJSONArray("data");
                    isCache=false;
                }
            }


            // Logs the page size, or 0 when nothing was fetched.
            Log.d("Array Album: ", Integer.toString(jsonArray != null ? jsonArray.length() : 0));

            if (jsonArray != null)
            {
                if (jsonArray.length() > 0) {
                    list = new ArrayList<>();

                    for (int n = 0; n < jsonArray.length(); n++) {
                        Log.d("Array Loop Check","Checking");


                        JSONObject object = jsonArray.getJSONObject(n);
                        Album album = networkingHelper.parseAlbum(object);
                        list.add(album);
                    }
                    // After a network page at offset 0, pageCount becomes 20, so the next call
                    // requests offset=20.
                    if(!isCache)// do not increase page count if source is cache
                    pageCount += 20;

                } else {

                    // An empty page from the server ends the list; the result stays null.
                    listEnd = true;
                }
                // Only the first page is cached, so offline the list shows what shows first.
                if(list != null && list.size() > 0 && firstPage)
                    readWriteJsonFileUtils.createJsonFileDataForSystemAlbums(jsonArray.toString());


            }
        } catch (JSONException e) {
            // A JSONException mid-loop returns the albums parsed so far, without advancing
            // pageCount or writing the cache.
            e.printStackTrace();
        }

        return list;

    }



    /**
     * Loads a fixed list of 50 top tracks. It does not touch pageCount or listEnd, and it uses the
     * cache whenever it is offline and a copy exists, regardless of page.
     */
    public List<Song> parseTop50() throws UnsupportedEncodingException {

        String idQuery = ApiData.API_ROOT_URL + "/tracks/top?limit=50";

        List<Song> list = null;

        JSONObject jsonObject;
        JSONArray jsonArray = null;
        try {
            String jsonData = readWriteJsonFileUtils.readJsonFileData("top50", ValueHelper.PLAYLIST_TYPE_SYSTEM);

            if(jsonData != null && !isNetworkAvailable())
                jsonArray = new JSONArray(jsonData);
            else{
                jsonObject= this.getJsonObject(idQuery);
                if(jsonObject != null) jsonArray = jsonObject.getJSONArray("data");

            }

            if (jsonArray != null)
            {
                list = new ArrayList<>();

                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject object = jsonArray.getJSONObject(n);
                    Song song = null;
                    try{
                        // Each track is parsed in its own try block, so one bad entry is logged
                        // and skipped instead of failing the whole list.
                        song = networkingHelper.parseTrack(object);
                    }catch(Exception e){
                        Log.d("JSON err", "" + e.getLocalizedMessage());
                    }
                    if(song != null)
                    list.add(song);
                }

                // Overwrites the "top50" cache only when at least one track parsed.
                if(list.size() != 0)
                    readWriteJsonFileUtils.createJsonFileData("top50", jsonArray.toString(), ValueHelper.PLAYLIST_TYPE_SYSTEM);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }


    /**
     * The single dialog shown when run() receives a 403, shared by all requests of this parser.
     */
    UpdateDialog updateDialog;
    /**
     * Loads one page of the latest tracks. It follows the same cache, offset and list-end rules as
     * parseAlbums, but skips entries that fail to parse.
     */
    public List<Song> parseLatestTabsJson() throws UnsupportedEncodingException {

        String idQuery = ApiData.API_ROOT_URL + "/tracks/latest?limit=" + pageIncrease + "&offset=" + pageCount;

        List<Song> list = null;

        JSONObject jsonObject;
        JSONArray jsonArray = null;
        boolean firstPage = pageCount < 1;
        try {
            String jsonData = readWriteJsonFileUtils.readJsonFileData("latest", ValueHelper.PLAYLIST_TYPE_SYSTEM);

            if(jsonData != null && !isNetworkAvailable() && firstPage) {
                jsonArray = new JSONArray(jsonData);
                listEnd = true;
            }
            else{
                jsonObject= this.getJsonObject(idQuery);
               if(jsonObject != null) {
                   jsonArray = jsonObject.getJSONArray("data");
                   isCache=false;
               }

            }


            if (jsonArray != null)
            {
                if (jsonArray.length() > 0) {
                    list = new ArrayList<>();

                    for (int n = 0; n < jsonArray.length(); n++) {
                        JSONObject object = jsonArray.getJSONObject(n);
                        Song song = null;

                        try
                        {
                            song = networkingHelper.parseLatestTrack(object);

                        }
                        catch(Exception e)
                        {
                            Log.d("JSON err", "" + e.getLocalizedMessage());

                        }
                        if(song != null)
                        list.add(song);
                    }
                    if(!isCache)// do not increase page count if source is cache
                    pageCount += 20;

                    // Only the first page is written to the "latest" cache, so the offline view
                    // matches what is shown first.
                    if(list.size() != 0 && firstPage)
                        readWriteJsonFileUtils.createJsonFileData("latest", jsonArray.toString(), ValueHelper.PLAYLIST_TYPE_SYSTEM);

                } else {

                    listEnd = true;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }




    /**
     * Loads one page of an artist's albums from the network only, with no cache. Names ending in
     * "- Single" or "-Single" are dropped, so "Hello - Single" is skipped but "Singles" is kept.
     */
    public List<Album> parseArtistAlbums(String artistId) throws UnsupportedEncodingException {

        String idQuery = ApiData.API_ROOT_URL + "/artists/" + artistId + "/albums" +
                "?limit=" + pageIncrease + "&offset=" + pageCount;

        List<Album> list = null;

        try {
            JSONObject jsonObject= this.getJsonObject(idQuery);
            JSONArray jsonArray = jsonObject != null ? jsonObject.getJSONArray("data") : null;

            Log.d("Array Album: ", Integer.toString(jsonArray != null ? jsonArray.length() : 0));

            if (jsonArray != null)
            {
                if (jsonArray.length() > 0) {
                    list = new ArrayList<>();

                    for (int n = 0; n < jsonArray.length(); n++) {
                        Log.d("Array Loop Check","Checking");


                        JSONObject object = jsonArray.getJSONObject(n);
                        Album artistAlbum = networkingHelper.parseArtistAlbum(object);
                        if(artistAlbum.getAlbumName().endsWith("- Single") || artistAlbum.getAlbumName().endsWith("-Single"))
                            continue;
                        list.add(artistAlbum);
                    }
                    // The offset advances by 20 even when singles were filtered out, so it follows
                    // server items, not shown items. A page made only of singles returns an empty
                    // list without setting listEnd.
                    pageCount += 20;

                } else {

                    listEnd = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * Loads one page of an artist's tracks from the network only; the offset and list end follow
     * the same rules as parseArtistAlbums.
     */
    public List<Song> parseArtistSongs(String artistId) throws UnsupportedEncodingException {

        String idQuery = ApiData.API_ROOT_URL + "/artists/" + artistId + "/tracks" +
                "?limit=" + pageIncrease + "&offset=" + pageCount;

        List<Song> list = null;

        try {
            JSONObject jsonObject= this.getJsonObject(idQuery);
            JSONArray jsonArray = jsonObject != null ? jsonObject.getJSONArray("data") : null;

            if (jsonArray != null)
            {
                if (jsonArray.length() > 0) {
                    list = new ArrayList<>();

                    for (int n = 0; n < jsonArray.length(); n++) {
                        JSONObject object = jsonArray.getJSONObject(n);
                        Song song = networkingHelper.parseLatestTrack(object);
                        list.add(song);
                    }
                    pageCount += 20;

                } else {

                    listEnd = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * parses the tracks of a playlist into songs, from cache when offline
     *
     * @param query a playlist id
     * @return songs loaded from a playlist
     * @throws UnsupportedEncodingException parser
     */
    public List<Song> parseTabsJson(String query) throws UnsupportedEncodingException {

        // The playlist id is both the URL segment and the cache key below.
        String idQuery = ApiData.API_ROOT_URL + "/playlists/" + query + "/tracks" + "?limit=" + pageIncrease + "&offset=" + pageCount;

        List<Song> list = null;

        JSONObject jsonObject;
        JSONArray jsonArray = null;
        boolean firstPage = pageCount < 1;
        try {
            String jsonData = readWriteJsonFileUtils.readJsonFileData(query, ValueHelper.PLAYLIST_TYPE_SYSTEM);

            // Offline with a cached copy, only the first page is served from disk, and that ends
            // the list.
            if(jsonData != null && !isNetworkAvailable() && firstPage) {
                jsonArray = new JSONArray(jsonData);
                listEnd = true;
            }
            else{
                jsonObject= this.getJsonObject(idQuery);
               if(jsonObject != null) {
                   jsonArray = jsonObject.getJSONArray("data");
                   isCache=false;
               }

            }


            if (jsonArray != null)
            {
                if (jsonArray.length() > 0) {
                    list = new ArrayList<>();

                    for (int n = 0; n < jsonArray.length(); n++) {
                        JSONObject object = jsonArray.getJSONObject(n);
                        Song song = null;
                        try{
                            song = networkingHelper.parseTrack(object);
                        }catch(Exception e){
                            Log.d("JSON err", "" + e.getLocalizedMessage());
                        }
                        if(song != null)
                        list.add(song);
                    }
                    if(!isCache)// do not increase page count if source is cache
                    pageCount += 20;

                    // The first network page replaces the cached copy for this playlist id.
                    if(list.size() != 0 && firstPage)
                        readWriteJsonFileUtils.createJsonFileData(query, jsonArray.toString(), ValueHelper.PLAYLIST_TYPE_SYSTEM);

                } else {

                    // An empty page ends the list; the result stays null.
                    listEnd = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }


    public void setListEnd(boolean listEnd) {
        this.listEnd = listEnd;
    }

    /**
     * True only when an active network exists and reports connected. A missing ConnectivityManager
     * counts as offline, which lets the callers fall back to the cache.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = (connectivityManager != null) ? connectivityManager.getActiveNetworkInfo():null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
