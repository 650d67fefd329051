/*
 * Persists the signed-in user, onboarding flags, playback state, favourite playlists and albums,
 * and cached ads in one app-private SharedPreferences file. The user is stored as Gson JSON under
 * NEW_USER_OBJECT, but reads prefer the older USER_OBJECT key whenever it still holds a value;
 * storeUser removes that older entry so later reads use the new one. clearUser removes both user
 * entries, then signs out of Facebook and Google and clears the logged-in flag. Each favourite is
 * its own boolean key prefixed with playlist_ or album_, present only while favourited.
 */
package ng.com.mymusic.android.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import ng.com.mymusic.android.R;

public class UserLocalStore {

    private static final String PLAYBACK_STATE = "com.ng.mymusic.android.USER_PLAYBACK_STATE";
    private static final String AD_ARRAY = "com.ng.mymusic.android.AD_ARRAY";

    /**
     * These public keys are not read or written by this class; the logged-in, intro and hints
     * flags below go through the older USER_* keys instead.
     */
    public static final String NEW_USER_LOGGEDIN = "com.ng.mymusic.android.USER_LOGGEDIN";
    private static final String NEW_USER_OBJECT = "com.ng.mymusic.android.USER";
    public static final String NEW_USER_FINISHED_INTRO = "com.ng.mymusic.android.USER_INTRO";
    public static final String NEW_USER_HINTS = "com.ng.mymusic.android.USER_HINTS";
    private static final String IS_PLAYLISTS_DOWNLOAD = "com.ng.mymusic.android.USER_PLAYLIST_DOWNLOAD_STATE";

    private static final String SP_NAME = "userDetails";
    /**
     * Older key names still in use for the logged-in, intro and hints flags, and for the user
     * entry that getLoggedInUser checks first.
     */
    private static final String USER_LOGGEDIN = "com.audnote.USER_LOGGEDIN";
    private static final String USER_INTRO = "com.audnote.USER_INTRO";
    private static final String USER_HINTS = "com.audnote.USER_HINTS";
    private static final String USER_OBJECT = "com.audnote.USER";

    SharedPreferences userLocalDatabase;
    Context mContext;

    /**
     * If clearUser will be called, the context must be a FragmentActivity, because googleSignOut
     * casts it for enableAutoManage.
     */
    public UserLocalStore(Context context) {
        userLocalDatabase = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mContext = context;
    }

    //Method to store logged in user
    public Boolean storeUser(User user) {
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        Gson gson = new Gson();
        String json = gson.toJson(user);
        // getLoggedInUser returns the legacy entry in preference to the new key, so leaving it in
        // place would hide the user stored here.
        if (userLocalDatabase.getString(USER_OBJECT, null) != null) {
            spEditor.remove(USER_OBJECT);
        }

        spEditor.putString(NEW_USER_OBJECT, json);
        // commit writes synchronously and reports success. The logged-in and hints flags are set
        // only after the user write succeeds, and they use apply, so their own failure does not
        // change the returned value.
        Boolean commit = spEditor.commit();
        if (commit) {
            setUserLoggedin(true);
            setHints(true);
        }
        return commit;
    }

    //Method to get logged in user, preferring the legacy entry if present
    public User getLoggedInUser() {
        User newUser = null;
        Gson gson = new Gson();
        String jsonNew = userLocalDatabase.getString(NEW_USER_OBJECT, null);
        String json = jsonNew;
        // A legacy entry, when present, overrides the new one.
        if (userLocalDatabase.getString(USER_OBJECT, null) != null) {
            json = userLocalDatabase.getString(USER_OBJECT, null);
        }
        // With neither key present, json is null and Gson returns null; malformed JSON is logged
        // and also yields null, so callers must handle a null user.
        try {
            newUser = gson.fromJson(json, User.class);
        } catch (JsonParseException e) {
            Log.d("UserLogin", e.getMessage());
        }

        return newUser;
    }

    //Method to set if hints should be shown
    private void setHints(boolean showHints) {
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.putBoolean(USER_HINTS, showHints);
        spEditor.apply();
    }

    //Method to see if hints are active
    public boolean getHints() {
        // False until storeUser succeeds, which sets it true.
        return userLocalDatabase.getBoolean(USER_HINTS, false);
    }

    //Method to set if user has logged in
    private void setUserLoggedin(boolean loggedIn) {
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.putBoolean(USER_LOGGEDIN, loggedIn);
        spEditor.apply();
    }

    //Method to set if user has completed App Introduction
    public void setSplashView(boolean activate) {
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.putBoolean(USER_INTRO, activate);
        spEditor.apply();
    }

    public boolean getSplashView() {
        // False until setSplashView(true) has been called.
        return userLocalDatabase.getBoolean(USER_INTRO, false);
    }

    //Method to check if user has logged in
    public boolean isUserLoggedIn() {
        // Reads the flag that storeUser sets and clearUser clears; it does not check that a stored
        // user entry exists.
        return userLocalDatabase.getBoolean(USER_LOGGEDIN, false);
    }

    public boolean clearUser() {
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.remove(USER_OBJECT); //Remove user details at logout
        spEditor.remove(NEW_USER_OBJECT);
        // Sign-outs and the flag reset run only after both user entries are removed; if the commit
        // fails, nothing else happens and false is returned.
        if (spEditor.commit()) {
            LoginManager.getInstance().logOut();

            //Signout of google if google signed in
            googleSignOut();

            setUserLoggedin(false);
            return true;
        }
        return false;
    }

    //Method to set playback state
    public boolean setPlaybackState(int state) {
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        spEditor.putInt(PLAYBACK_STATE, state);
        return spEditor.commit();
    }

    //Method to get playback state
    public int getPlaybackState() {
        // Returns 0 when no state has been stored yet.
        return userLocalDatabase.getInt(PLAYBACK_STATE, 0);
    }

    //Add a Playlist to Favorites
    public Boolean favoritePlaylist(Playlist playlist, Boolean isFav) {
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        // Unfavouriting removes the key and returns the synchronous commit result, while
        // favouriting uses apply and always returns true, so only removal can report failure.
        if (!isFav) {
            String playlistID = playlist.getPlaylistID();
            // The key is the ID trimmed and lower-cased, e.g. " AB12 " gives playlist_ab12; a null
            // ID builds the key playlist_null.
            spEditor.remove("playlist_" + (playlistID != null ? playlistID.trim().toLowerCase() : playlistID));
            if (spEditor.commit()) {
                return true;
            } else return false;
        } else {
            // This path has no null check, so the playlist ID must be non-null here.
            spEditor.putBoolean("playlist_" + playlist.getPlaylistID().trim().toLowerCase(), true);
            spEditor.apply();
            return true;
        }
    }

    public Boolean isPlaylistFav(Playlist playlist) {
        // Uses the same normalised key, so " AB12 " and "ab12" count as one playlist; a missing
        // key reads as false.
        return userLocalDatabase.getBoolean("playlist_" + playlist.getPlaylistID().trim().toLowerCase(), false);
    }


    //Similar to function to above but add to Favourite Album
    public Boolean favoriteAlbum(Album album, Boolean isFav) {
        // Album keys use the raw ID with no trimming or case change, so "AB12" and "ab12" are
        // separate favourites.
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        if (!isFav) {
            spEditor.remove("album_" + album.getAlbumID());
            if (spEditor.commit()) {
                return true;
            } else return false;
        } else {
            spEditor.putBoolean("album_" + album.getAlbumID(), true);
            spEditor.apply();
            return true;
        }
    }

    /**
     * Writes the same album_ key as the Album overload, so both overloads and both isAlbumFav
     * variants see each other's changes.
     */
    public Boolean favoriteAlbum(String albumId, Boolean isFav) {
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        if (!isFav) {
            spEditor.remove("album_" + albumId);
            if (spEditor.commit()) {
                return true;
            } else return false;
        } else {
            spEditor.putBoolean("album_" + albumId, true);
            spEditor.apply();
            return true;
        }
    }

    public Boolean isAlbumFav(Album album) {
        return userLocalDatabase.getBoolean("album_" + album.getAlbumID(), false);
    }

    public Boolean isAlbumFav(String albumId) {
        return userLocalDatabase.getBoolean("album_" + albumId, false);
    }

    public boolean setAds(List<Ad> adArray) {
        // Replaces the whole cached list with its JSON form; commit makes the return value show
        // whether the write succeeded.
        SharedPreferences.Editor spEditor = userLocalDatabase.edit();
        Gson gson = new Gson();
        String json = gson.toJson(adArray);
        spEditor.putString(AD_ARRAY, json);
        return spEditor.commit();
    }

    public List<Ad> getAds() {
        Gson gson = new Gson();
        // With nothing stored, json is null and getAds returns null rather than an empty list.
        String json = userLocalDatabase.getString(AD_ARRAY, null);
        // The anonymous TypeToken subclass keeps the List<Ad> element type, so Gson builds Ad
        // objects instead of generic maps.
        Type type = new TypeToken<List<Ad>>() {
        }.getType();
        List<Ad> adArrayList = gson.fromJson(json, type);
        return adArrayList;
    }

    private void googleSignOut() {
        // Configure sign-in to request the user's ID, email address, and basic profile. ID and
        // basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("profile"), (new Scope("https://www.googleapis.com/auth/plus.me")))
                .requestIdToken(mContext.getString(R.string.google_client_web_id))
                .requestServerAuthCode(mContext.getString(R.string.google_client_web_id))
                .build();
        // A new client is built on every call and auto-managed through the activity, which ties
        // its connection to that activity's lifecycle.
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                .enableAutoManage((FragmentActivity) mContext, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                        Log.d("Connection ", "Problems with connection " + connectionResult.getErrorMessage());
                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // The sign-out request is sent only if the client is already connected at this point;
        // otherwise the method returns without contacting Google.
        if (mGoogleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            // The result arrives asynchronously and is only logged, so clearUser's
                            // return value does not depend on it.
                            Log.d("GoogleSignOut", status.getStatus().toString());
                        }
                    });
        }
    }
}
