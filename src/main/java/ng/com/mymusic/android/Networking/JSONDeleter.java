package ng.com.mymusic.android.Networking;

import android.app.Activity;
import android.util.Log;

import com.google.api.client.http.HttpStatusCodes;

import java.io.IOException;

import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.UserLocalStore;
import ng.com.mymusic.android.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * used in removing data using the delete api. Every call blocks on the network, so call it off the
 * main thread, with a user logged in.
 */
public class JSONDeleter {

    private Activity mContext;
    private OkHttpClient client = new OkHttpClient();
    private UserLocalStore userLocalStore;

    public JSONDeleter(Activity context) {
        mContext = context;
        userLocalStore = new UserLocalStore(mContext);
    }

    /**
     * Sends a DELETE and tells whether the answer was 2xx.
     */
    private boolean run(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .header(mContext.getString(R.string.header_key), mContext.getString(R.string.header_value))
                .header(mContext.getString(R.string.user_auth_key), userLocalStore.getLoggedInUser().getId())
                .delete()
                .build();
        Response response = client.newCall(request).execute();
        int code = response.code();
        response.close();
        Log.d("DELETE RUN", "DELETE " + url + " returned code: " + code);
        return HttpStatusCodes.isSuccess(code);
    }

    public boolean deletePlaylist(Playlist playlist) {
        try {
            return run(ApiData.API_ROOT_URL + "/playlists/" + playlist.getPlaylistID());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the playlist row the song came from, named by its list id.
     */
    public boolean removeSong(Song song) {
        try {
            return run(ApiData.API_ROOT_URL + "/playlisttracks/" + song.getListId());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
