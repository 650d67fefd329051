/*
 * Fetches JSON from the app's REST API with blocking OkHttp GET requests, turns the "data" member
 * of each reply into model objects through NetworkingHelper, and keeps the raw JSON for playlists
 * on disk through ReadWriteJsonFileUtils. Every public fetch goes through the private run(url)
 * helper, which sends a fixed header plus the logged-in user's id. It returns null when no user id
 * is stored or the server answers 403, and on 403 it also posts work to the main thread that shows
 * the UpdateDialog created in the constructor. Because execute() blocks the calling thread, the
 * public methods belong on a background thread. Cached playlist JSON is used only when the device
 * reports no connection. The list and object getters report request or parse failures by returning
 * null rather than throwing.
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
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import ng.com.mymusic.android.Data.ReadWriteJsonFileUtils;
import ng.com.mymusic.android.Fragments.UpdateDialog;
import ng.com.mymusic.android.Helpers.ValueHelper;
import ng.com.mymusic.android.Models.Ad;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.Artist;
import ng.com.mymusic.android.Models.Card;
import ng.com.mymusic.android.Models.MyMusicSubscription;
import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.Tab;
import ng.com.mymusic.android.Models.Type;
import ng.com.mymusic.android.Models.User;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONGetter {

    private NetworkingHelper networkingHelper = new NetworkingHelper();
    /**
     * One client per JSONGetter instance, reused by every request this instance makes.
     */
    private OkHttpClient client = new OkHttpClient();
    /**
     * A snapshot taken once in the constructor; updateUser builds its URL from it, while run(url)
     * reads the store again on every call.
     */
    private User currentUser;
    private UserLocalStore userLocalStore;
    private ReadWriteJsonFileUtils readWriteJsonFileUtils;
    /**
     * The Activity supplies the header strings, the main looper for dialogs, finish() and the
     * connectivity service.
     */
    private Activity mContext;
    /**
     * Assigned asynchronously on the main thread, so it is null until the constructor's posted
     * runnable has run.
     */
    UpdateDialog updateDialog;
    /**
     * currentUser is set only if a user is logged in at construction time, and updateUser depends
     * on it. updateDialog stays null until the posted runnable runs on the main thread.
     */
    public JSONGetter(final Activity mContext){
        this.mContext = mContext;
        userLocalStore = new UserLocalStore(mContext);
        readWriteJsonFileUtils = new ReadWriteJsonFileUtils(mContext);
        if(userLocalStore.isUserLoggedIn()){
            try {
                // Any failure while loading the stored user is logged and swallowed, leaving
                // currentUser null.
                currentUser = userLocalStore.getLoggedInUser();
            }catch (Exception e){
                Log.i("User Error", "Problems with getting logged in user");
            }
        }
        // The dialog has to be created on the main thread
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                updateDialog = new UpdateDialog(mContext);
                updateDialog.setCancelable(false);
            }
        });

    }


    /**
     * POST variant: it sends only the fixed header, with no user id, and returns the body text for
     * any status code.
     */
    private String run(String url, RequestBody body) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header(mContext.getString(R.string.header_key), mContext.getString(R.string.header_value))
                .post(body)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * The logged-in user is read from the store on each call, so after a logout every later call
     * returns null without touching the network.
     */
    private String run(String url) throws IOException{
        User loggedInUser = userLocalStore.getLoggedInUser();
        if(loggedInUser != null) {
            if (loggedInUser.getId() != null) {
                Request request = new Request.Builder()
                        .url(url)
                        .header(mContext.getString(R.string.header_key), mContext.getString(R.string.header_value))
                        .header(mContext.getString(R.string.user_auth_key), userLocalStore.getLoggedInUser().getId())
                        .get()
                        .build();
                Response response = client.newCall(request).execute();
                // A 403 gives the same null result as having no logged-in user, so callers cannot
                // tell the two cases apart.
                if(response.code() == HttpStatusCodes.STATUS_CODE_FORBIDDEN){
                    //Surface error dialog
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
                            // The isShowing check keeps several concurrent 403 replies from
                            // stacking dialogs. updateDialog is already set here because the
                            // constructor posted its runnable to the same looper earlier, and
                            // posts run in order.
                            if(!updateDialog.isShowing()){
                                updateDialog.show();
                            }
                        }});
                    // The body is never read on this path, so the response is closed to release
                    // its connection.
                    response.close();
                    return null;
                }else{
                    Log.i("Getting JSON", "respose code: " + response.code());
                    ResponseBody body = response.body();
                    // The body text is returned for every status except 403, including server
                    // errors, so callers may receive error JSON and then fail while parsing it.
                    return body != null ? body.string() : null;
                }
            }
        }
        return null;
    }

    /**
     * Returns true or throws, never false: a null reply becomes a JSONException, and a body that
     * is not a JSON object throws from the parse below.
     */
    public boolean checkIfAppVersionValid() throws IOException, JSONException {
        String url = ApiData.API_ROOT_URL;
        String jsonRes = run(url);
        if (jsonRes == null) {
            throw new JSONException("No answer from " + url);
        }
        // The parsed object is discarded; the parse serves only as a check that the reply is JSON.
        new JSONObject(jsonRes);
        return true;
    }

    /**
     * Goes to the network when online or when nothing is cached, and falls back to the cached file
     * only when offline with a cache present. When offline with no cache, the request still runs
     * and its IOException yields null.
     */
    public List<Tab> getPlayLists() {
        String jsonRes = null;
        JSONArray jsonArray = null;
        List<Tab> list = null;
        String jsonFileResults = readWriteJsonFileUtils.readJsonFileDataForSystemPlaylists();
        try {
            //Fetch from the server when nothing is cached or the network is available.
            if((jsonFileResults == null) || isNetworkAvailable() ) {
                String url = ApiData.API_ROOT_URL + "/playlists/system";
                jsonRes = run(url);
            } else {
                jsonRes = jsonFileResults;
            }
        } catch (IOException e) {
            jsonRes = null;
            e.printStackTrace();
        }
        if(jsonRes != null) {
            Log.d("JSON", "Getting JSON response " + jsonRes);
        }
        try {
            if(jsonRes != null) {
                JSONObject jsonObject = new JSONObject(jsonRes);
                // getJSONArray throws if "data" is missing or is not an array; the catch below
                // then leaves list null, so the method returns null.
                jsonArray = jsonObject.getJSONArray("data");
            }
            if (jsonArray != null) {
                Log.i("JSON Error", jsonArray.toString());
                list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject playlist = jsonArray.getJSONObject(i);
                    // The parsed tab is added even when parsePlaylistTab returns null, unlike
                    // getUserPlayLists, which skips nulls.
                    list.add(networkingHelper.parsePlaylistTab(playlist));
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        if(list != null) {
            //save the json data to the app folder
            readWriteJsonFileUtils.createJsonFileDataForSystemPlaylists(jsonRes);
            return list;
        }else{
            return null;
        }
    }

    public List<Playlist> getUserPlayLists() {
        String jsonRes = null;
        JSONArray jsonArray = null;
        List<Playlist> list = null;
        // getLoggedInUser() is dereferenced without a check, so this method requires a logged-in
        // user.
        Log.i("JSON got jsonRes" , "" +"User ID:"+ userLocalStore.getLoggedInUser().getId());
        String url = ApiData.API_ROOT_URL + "/users/"
                + userLocalStore.getLoggedInUser().getId() + "/playlists";
        String jsonFileResults = readWriteJsonFileUtils.readJsonFileDataForUserPlaylists();
        //Fetch from the server when nothing is cached or the network is available.
        if((jsonFileResults == null) || isNetworkAvailable() ) {
            Log.i("JSON got jsonRes" ,"It did!" );
            try {
                jsonRes = run(url);
            } catch (IOException e) {
                jsonRes = null;
                e.printStackTrace();
            }
        } else {
            jsonRes = jsonFileResults;
        }
        if(jsonRes != null) {
            Log.d("USER PLAYLIST","" + "Getting JSON response " + jsonRes);
        }
            try {
                if (jsonRes != null) {
                    Log.d("USER PLAYLIST", "Response is " + jsonRes);
                    JSONObject jsonObject = new JSONObject(jsonRes);
                    jsonArray = jsonObject.getJSONArray("data");
                }
                if (jsonArray != null) {
                    Log.d("USER PLAYLIST", jsonArray.toString());
                    list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject playlist = jsonArray.getJSONObject(i);
                        Playlist playlistObject = networkingHelper.parsePlaylist(playlist);
                        // Entries that parsePlaylist rejects are skipped, so the list can be
                        // shorter than the array. For example, three rows with one unparseable
                        // give a list of two.
                        if(playlistObject != null) {
                            list.add(playlistObject);
                        }else{
                            Log.d("USER PLAYLIST", jsonArray.toString());
                        }
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

        if(list != null) {
            Log.i("USER PLAYLIST", "size of playlist is " + list.size());
            //save the json data to the app folder
            readWriteJsonFileUtils.createJsonFileDataForUserPlaylists(jsonRes);
            return list;
        }else{
            return null;
        }
    }


    /**
     * Network only, with no cache file; a failure or an offline device yields null.
     */
    public List<MyMusicSubscription> getSubscriptions() {
        String jsonRes = null;
        JSONArray jsonArray = null;
        List<MyMusicSubscription> list = null;
        Log.i("JSON got jsonRes" ,"It did!");
        String url = ApiData.API_ROOT_URL + "/subscriptions/types";
        try {
            jsonRes = run(url);
        } catch (IOException e) {
            jsonRes = null;
            e.printStackTrace();
        }
        if(jsonRes != null) {
            Log.d("SUBSCRIPTION","" + "Getting JSON response " + jsonRes);
        }
        try {
            if (jsonRes != null) {
                Log.d("SUBSCRIPTION", "Response is " + jsonRes);
                JSONObject jsonObject = new JSONObject(jsonRes);
                jsonArray = jsonObject.getJSONArray("data");
            }
            // An empty "data" array yields null here rather than the empty list the playlist
            // methods return.
            if (jsonArray != null && jsonArray.length() != 0) {
                Log.d("SUBSCRIPTION", jsonArray.toString());
                list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject subscription = jsonArray.getJSONObject(i);
                    MyMusicSubscription subscriptionObject = networkingHelper.parseSubscription(subscription);
                    if(subscriptionObject != null) {
                        list.add(subscriptionObject);
                    }else{
                        Log.d("SUBSCRIPTION", jsonArray.toString());
                    }
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Connectivity alone picks the source: offline reads the cache, and online always fetches. A
     * failed online fetch returns null without falling back to the cache.
     */
    public List<Song> getPlaylistTracks(String playlistId) throws UnsupportedEncodingException {
        JSONArray jsonArray = null;
        List<Song> list = null;
        String url = ApiData.API_ROOT_URL + "/playlists/" +playlistId + "/tracks";
        try {
            String jsonFileResults = readWriteJsonFileUtils.readJsonFileData(playlistId, ValueHelper.PLAYLIST_TYPE_USER);
            //Check if connected to the internet.
            if(!isNetworkAvailable() ) {
                if(jsonFileResults != null){
                    // The cache for tracks holds a bare array (the "data" member written below),
                    // so it is parsed directly rather than through getJSONArray("data").
                    jsonArray = new JSONArray(jsonFileResults);
                }
            } else {
                // getJsonObject returns null on 403, no logged-in user or an IOException, and
                // jsonArray then stays null.
                JSONObject jsonObject = getJsonObject(url);
                if (jsonObject != null) {
                    jsonArray = jsonObject.getJSONArray("data");
                }
                if(jsonArray != null) {
                    Log.d("USER PLAYLIST","" + "Getting JSON response " + jsonArray.toString());
                }
            }
            if (jsonArray != null) {
                list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject playlistTrack = jsonArray.getJSONObject(i);
                    Song song = networkingHelper.parseTrack(playlistTrack);
                    // The row's own id names it when the song is removed from the playlist.
                    if(song != null) {
                        // optString with a null fallback stores null when the row has no list id.
                        song.setListId(playlistTrack.optString(ApiData.API_SONG_LIST_ID, null));
                    }
                    // A null song is still added, so the list keeps one entry per row.
                    list.add(song);
                }
                // Only non-empty results are written, so an empty reply never overwrites a
                // previously cached track list.
                if(list.size() != 0) {
                    //save the json data to the app folder
                    readWriteJsonFileUtils.createJsonFileData(playlistId, jsonArray.toString(), ValueHelper.PLAYLIST_TYPE_USER);
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    public List<Song> quaryTracks(String quary) throws UnsupportedEncodingException {
        String jsonRes = null;
        JSONArray jsonArray = null;
        List<Song> list = null;
        // The query is concatenated as given, so the caller must pass it already URL-encoded;
        // results are capped at 20 by the server parameter.
        String url = ApiData.API_ROOT_URL + "/tracks/search?q="+quary+"&limit=20";
        try {
            jsonRes = run(url);
        } catch (IOException e) {
            jsonRes = null;
            e.printStackTrace();
        }
        if(jsonRes != null) {
            Log.d("JSON", "Getting JSON response " + jsonRes);
        }
        try {
            if(jsonRes != null) {
                JSONObject jsonObject = new JSONObject(jsonRes);
                jsonArray = jsonObject.getJSONArray("data");
            }
            if (jsonArray != null) {
                Log.i("JSON Error", jsonArray.toString());
                list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject track = jsonArray.getJSONObject(i);
                    // Search results go through parseLatestTrack, not parseTrack as in playlist
                    // tracks, and null results are kept.
                    list.add(networkingHelper.parseLatestTrack(track));
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        // Both branches return list, so the result is null on failure and the parsed list
        // otherwise.
        if(list != null) {
            return list;
        }else{
            return null;
        }
    }

    public List<Artist> quaryArtists(String quary) throws UnsupportedEncodingException {
        String jsonRes = null;
        JSONArray jsonArray = null;
        List<Artist> list = null;
        // Same request shape as quaryTracks: raw query text, limit of 20.
        String url = ApiData.API_ROOT_URL + "/artists/search?q="+quary+"&limit=20";
        try {
            jsonRes = run(url);
        } catch (IOException e) {
            jsonRes = null;
            e.printStackTrace();
        }
        try {
            if(jsonRes != null) {
                JSONObject jsonObject = new JSONObject(jsonRes);
                jsonArray = jsonObject.getJSONArray("data");
            }
            if (jsonArray != null) {
                Log.i("JSON Error", jsonArray.toString());
                list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject artist = jsonArray.getJSONObject(i);
                    list.add(networkingHelper.parseArtist(artist));
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        if(list != null) {
            return list;
        }else{
            return null;
        }
    }



    /**
     * Expects the whole body to be a JSON array rather than an object wrapping "data". An
     * IOException is swallowed and gives null, while malformed JSON throws JSONException to the
     * caller.
     */
    public JSONArray getJsonArray(String url) throws JSONException {
        String jsonRes = null;
        JSONArray jsonArray = null;
        try {
            jsonRes = run(url);
            if (jsonRes != null) {
                jsonArray = new JSONArray(jsonRes);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Same contract as getJsonArray but for a top-level object; getPlaylistTracks and
     * getArtistDetails catch the JSONException it propagates.
     */
    public JSONObject getJsonObject(String url) throws JSONException {
        String jsonRes = null;
            JSONObject jsonObject = null;

            try {
                jsonRes = run(url);
                if (jsonRes != null) {
                    jsonObject = new JSONObject(jsonRes);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return jsonObject;
    }

    public User updateUser() {
        String jsonRes = null;
        JSONObject jsonObject = null;
        // Built from the constructor-time currentUser, so a user who logs in after construction is
        // not seen here.
        String url = ApiData.API_ROOT_URL + "/users/" + currentUser.getId();
        try {
            jsonRes = run(url);
        } catch (IOException e) {
            jsonRes = null;
            e.printStackTrace();
        }
        String id = null;
        String fullName = null;
        String profilePic = null;
        String email = null;
        String balance = null;
        String typeName = null;
        String cardType = null;
        String last4Digits = null;
        String expires = null;
        Boolean autoRenew = null;
        Boolean isActive = null;
        String displayCost = null;
        // Fields are read in order; the first failure leaves the remaining ones null.
        try {
            if(jsonRes != null) {
                JSONObject jsonResObject = new JSONObject(jsonRes);
                jsonObject = jsonResObject.getJSONObject("data");
            }
            if (jsonObject != null) {
                Log.i("JSON Error", jsonObject.toString());
                id = jsonObject.getString("id");
                fullName = jsonObject.getString("fullName");
                profilePic = jsonObject.getString("profilePic");
                email = jsonObject.getString("email");
                // A null or missing "account" ends the method with null before anything is stored.
                // A failure inside "account" only leaves balance null, which later defaults to
                // "NGN 0".
                if(!jsonObject.isNull("account")) {
                    try {
                        balance = jsonObject.getJSONObject("account").getString("displayBalance");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        balance = null;
                    }
                }else{
                    return null;
                }
                // Settings are optional, and a null autoRenew leaves the user's settings unchanged
                // below.
                if(!jsonObject.isNull("settings")) {
                    autoRenew = jsonObject.getJSONObject("settings").getBoolean("autoRenew");
                }else{
                    autoRenew = null;
                }
                // Only the first subscription is read. An empty "subscriptions" array throws here,
                // leaving the type, expiry, active flag and card all null.
                typeName = jsonObject.getJSONArray("subscriptions").getJSONObject(0).getJSONObject("type").getString("name");
                expires = jsonObject.getJSONArray("subscriptions").getJSONObject(0).getString("expires");
                isActive = jsonObject.getJSONArray("subscriptions").getJSONObject(0).getBoolean("isActive");
                displayCost = jsonObject.getJSONArray("subscriptions").getJSONObject(0).getJSONObject("type").getString("displayCost");
                // Card is optional; both fields are needed below before a Card is attached.
                if(!jsonObject.isNull("card")) {
                    cardType = jsonObject.getJSONObject("card").getString("type");
                    last4Digits = jsonObject.getJSONObject("card").getString("last4Digits");
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        if(id != null) {
            // An id of "0" counts as no user: a reply such as {"data":{"id":"0",...}} returns
            // null.
            if(!id.equals("0")) {
                User user = new User(id, fullName, email);
                if (profilePic != null) {
                    user.setProfilePic(profilePic);
                }
                if (typeName != null) {
                    // displayCost can be null even when typeName is set. If "expires" is missing,
                    // the read after typeName throws, displayCost is never read, and the Type is
                    // built as ("Premium", null).
                    user.getSubscription().setType(new Type(typeName, displayCost));
                }
                if (expires != null) {
                    try {
                        // The expiry string must match ApiData.dateFormat; a ParseException leaves
                        // the expiry date unset rather than failing the update.
                        user.getSubscription().setExpiryDate(ApiData.dateFormat.parse(expires));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (cardType != null && last4Digits != null) {
                    user.setCard(new Card(cardType, last4Digits));
                }
                if (isActive != null) {
                    user.getSubscription().setActive(isActive.booleanValue());
                }
                if (autoRenew != null) {
                    user.getSettings().setSubscriptionAutoRenew(autoRenew);
                }
                if (balance != null) {
                    user.getAccount().setBalance(balance);
                } else {
                    // A missing or unreadable balance is shown as "NGN 0" instead of being left
                    // empty.
                    user.getAccount().setBalance("NGN 0");
                }
                if (last4Digits != null && cardType != null) {
                    user.setCard(new Card(cardType, last4Digits));
                }
                //Store the user only when account, subscription and settings are all present.
                if (user.getAccount() != null && user.getSubscription() != null && user.getSettings() != null) {
                    // The refreshed user replaces the stored one; when the check fails, the method
                    // falls through to the final null.
                    userLocalStore.storeUser(user);
                    return user;
                }
            }else{
                return null;
            }
        }else{
            return null;
        }
        return null;
    }

    public Artist getArtistDetails(String artistId) throws UnsupportedEncodingException {
        JSONObject jsonObject = null;
        Artist artist = null;
        String url = ApiData.API_ROOT_URL + "/artists/" + artistId;
        try {
            jsonObject = getJsonObject(url);
            // A reply without "data", or with a null "data", yields a null artist.
            if (jsonObject != null && !jsonObject.isNull("data")) {
                jsonObject = jsonObject.getJSONObject("data");
            }else{
                jsonObject = null;
            }
            Log.d("JSONPack", "Checked");
            if (jsonObject != null) {
                Log.d("JSONPack", "Checked2");
                //parse the info to objects
                String artistName = jsonObject.getString("name");
                String id = jsonObject.getString("id");
                String artistImage = jsonObject.getString("artistBanner");
                artist = new Artist(id, artistName, artistImage);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return artist;
    }

    /**
     * Returns true only when the ads parsed and userLocalStore.setAds accepted them. An empty
     * "data" array passes an empty list to setAds, so the result then depends on the store.
     */
    public Boolean getCustomAds() throws UnsupportedEncodingException {
        String jsonRes = null;
        JSONArray jsonArray = null;
        List<Ad> list = null;
        String url = ApiData.API_ROOT_URL + "/ads";
        try {
            jsonRes = run(url);
        } catch (IOException e) {
            jsonRes = null;
            e.printStackTrace();
        }
        try {
            if(jsonRes != null) {
                JSONObject jsonObject = new JSONObject(jsonRes);
                jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null) {
                    Log.i("JSON Error", jsonArray.toString());
                    list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject playlist = jsonArray.getJSONObject(i);
                        // parseAd results are added unfiltered, nulls included.
                        list.add(networkingHelper.parseAd(playlist));
                    }
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }

        if(list != null && userLocalStore.setAds(list)) {
            return true;
        }else{
            return false;
        }
    }




    /**
     * Reports whether the active network is connected, not whether the API can be reached. A
     * missing ConnectivityManager counts as offline, which makes the playlist methods prefer their
     * cache.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
