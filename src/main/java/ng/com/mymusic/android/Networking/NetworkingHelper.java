/*
 * Converts JSON objects from the music server into app model objects: songs, playlists, playlist
 * tabs, artists, albums, ads and subscriptions. The two song parsers catch every exception and
 * return null, while the other parsers let a JSONException from a missing key reach the caller.
 * parseTrack first unwraps a "track" object and then reads the same fields that parseLatestTrack
 * reads from its argument directly. parseAlbum and parseArtistAlbum differ in the same way, by an
 * outer "album" wrapper. Release dates are checked against the shared ApiData.dateFormat.
 */
package ng.com.mymusic.android.Networking;

import android.util.Log;

import java.text.ParseException;
import java.util.Date;

import ng.com.mymusic.android.Models.Ad;
import ng.com.mymusic.android.Models.Album;
import ng.com.mymusic.android.Models.ApiData;
import ng.com.mymusic.android.Models.Artist;
import ng.com.mymusic.android.Models.MyMusicSubscription;
import ng.com.mymusic.android.Models.Playlist;
import ng.com.mymusic.android.Models.Song;
import ng.com.mymusic.android.Models.Tab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so every parse method depends only on its argument and builds a new model
 * object each time.
 */
public class NetworkingHelper {

    //parse single song object wrapped in a "track" object
    public Song parseTrack(JSONObject songInfo){

        //server contentID
        String serverID = "";

        //album server ID
        String albumID = "";

        //album name
        String albumName = "";

        //album small Image URL
        String smallImageUrl = "";

        //album large image URL
        String largeImageUrl = "";

        //full audio Url
        String fullAudioUrl = "";

        //preview audio Url
        String previewAudioUrl = "";

        //releaseDate
        String releaseDate = "";

        //record label
        String recordLabelName = "";

        //artisteID
        String artisteID = "";


        //parse release date
        Date date = null;

        // getJSONObject and getString throw JSONException when a key is absent, so any one missing
        // field lands in the catch below and the whole song becomes null; callers must check for
        // null.
        try {
            // The expected input looks like {"track": {...}}; parseLatestTrack takes the inner
            // object without this wrapper.
            JSONObject trackJson = songInfo.getJSONObject("track");

            //get track names
            String trackName = trackJson.getString("name");

            //get full audio url
            fullAudioUrl = trackJson.getJSONObject("audioUrls").getString("full");

            //get preview audio url
            previewAudioUrl = trackJson.getJSONObject("audioUrls").getString("preview");

            //get record label name
            recordLabelName  = trackJson.getJSONObject("recordLabel").getString("name");

            //get albumID
            albumID  = trackJson.getJSONObject("album").getString("id");

            //get artist name
            String composerName = trackJson.getJSONObject("artist").getString("name");

            //album name
            albumName = trackJson.getJSONObject("album").getString("name");

            //get small image
            smallImageUrl = trackJson.getJSONObject("album").getJSONObject("coverImageUrls").getString("small");

            //get large image
            largeImageUrl = trackJson.getJSONObject("album").getJSONObject("coverImageUrls").getString("large");

            //server contentID
            serverID  = trackJson.getString("id");

            //release date
            releaseDate = trackJson.getJSONObject("album").getString("releaseDate");

            //artisteID
            artisteID = trackJson.getJSONObject("artist").getString("id");

            // A date that does not fit the format does not abort the parse: date stays null and
            // the song is still built.
            try {

                // The pattern is defined in ApiData and shared by every parser in this class.
                date = ApiData.dateFormat.parse(releaseDate);

            } catch (ParseException e) {

                e.printStackTrace();

            }

            Song songObject = new Song(trackName, composerName);
            songObject.setAlbumName(albumName);
            songObject.setRecordLabelName(recordLabelName);
            songObject.setServerImageUrl(smallImageUrl);
            songObject.setFullTrackUrl(fullAudioUrl);
            songObject.setPreviewTrackUrl(previewAudioUrl);
            songObject.setServerImageUrl2(largeImageUrl);
            songObject.setAlbumID(albumID);
            songObject.setID(serverID);
            // Stores the Date's toString() text rather than the raw API string; when parsing
            // failed, date is null and String.valueOf stores the four-letter text "null".
            songObject.setReleaseDate(String.valueOf(date));
            songObject.setArtistID(artisteID);

            return songObject;

        } catch (Exception e) {

            // The log message is the exception text, such as the name of the missing key, and null
            // is returned in place of a partial Song.
            Log.d("JSON song parse", e.getMessage());
            return null;
        }
    }

    //parse single song object
    public Song parseLatestTrack(JSONObject songObject){

        //server contentID
        String serverID = "";

        //album server ID
        String albumID = "";

        //album name
        String albumName = "";

        //album small Image URL
        String smallImageUrl = "";

        //album large image URL
        String largeImageUrl = "";

        //full audio Url
        String fullAudioUrl = "";

        //preview audio Url
        String previewAudioUrl = "";

        //releaseDate
        String releaseDate = "";

        //record label
        String recordLabelName = "";

        //artisteID
        String artisteID = "";


        //parse release date
        Date date = null;

        // Reads the same keys as parseTrack, but from the track object itself, and also turns any
        // failure into a null result.
        try {
            //get track names
            String trackName = songObject.getString("name");

            //get full audio url
            fullAudioUrl = songObject.getJSONObject("audioUrls").getString("full");

            //get preview audio url
            previewAudioUrl = songObject.getJSONObject("audioUrls").getString("preview");

            //get record label name
            recordLabelName  = songObject.getJSONObject("recordLabel").getString("name");

            //get albumID
            albumID  = songObject.getJSONObject("album").getString("id");

            //get artist name
            String composerName = songObject.getJSONObject("artist").getString("name");

            //album name
            albumName = songObject.getJSONObject("album").getString("name");

            //get small image
            smallImageUrl = songObject.getJSONObject("album").getJSONObject("coverImageUrls").getString("small");

            //get large image
            largeImageUrl = songObject.getJSONObject("album").getJSONObject("coverImageUrls").getString("large");

            //server contentID
            serverID  = songObject.getString("id");

            //release date
            releaseDate = songObject.getJSONObject("album").getString("releaseDate");

            //artisteID
            artisteID  = songObject.getJSONObject("artist").getString("id");

            try {

                // A ParseException is only printed; date stays null and the code continues.
                date = ApiData.dateFormat.parse(releaseDate);

            } catch (ParseException e) {

                e.printStackTrace();

            }

            Song song = new Song(trackName, composerName);
            song.setAlbumName(albumName);
            song.setRecordLabelName(recordLabelName);
            song.setServerImageUrl(smallImageUrl);
            song.setFullTrackUrl(fullAudioUrl);
            song.setPreviewTrackUrl(previewAudioUrl);
            song.setServerImageUrl2(largeImageUrl);
            song.setAlbumID(albumID);
            song.setID(serverID);
            // Same conversion as in parseTrack: Date.toString() text, or "null" if parsing failed.
            song.setReleaseDate(String.valueOf(date));
            song.setArtistID(artisteID);

            return song;

        } catch (Exception e) {

            Log.d("JSON song parse", e.getMessage());
            return null;
        }
    }

    //parse playlist
    public Playlist parsePlaylist(JSONObject playlistJson) throws JSONException {

        // Every key read before the try block is required; a missing one throws JSONException out
        // to the caller, unlike the song parsers.
        String name = playlistJson.getString("name");
        String id = playlistJson.getString("id");
        String creationDate = playlistJson.getString("creationDate");
        String userID = playlistJson.getJSONObject("user").getString("id");
        // getString also accepts a numeric JSON value and returns its text, so the count is kept
        // as a String.
        String tracksCount = playlistJson.getString("tracksCount");

        String playlistImage = null;

        // The cover image is optional: when coverImageUrls or its "small" key is missing,
        // playlistImage stays null and the playlist is still returned.
        try {

            playlistImage = playlistJson.getJSONObject("coverImageUrls").getString("small");

        } catch (Exception e) {

            Log.d("No playlist cover url", "at all");

        }

        //initialize playlist object
        Playlist playlistObject = new Playlist(id, name);
        playlistObject.setUserID(userID);
        playlistObject.setCreationDate(creationDate);
        playlistObject.setPlaylistImage(playlistImage);
        playlistObject.setTracksCount(tracksCount);

        return playlistObject;
    }

    //parse top playlist tab
    public Tab parsePlaylistTab(JSONObject playlistJson) throws JSONException {

        String name = playlistJson.getString("name");
        // The tab banner comes from the "playlistImage" key of the same object.
        String bannerUrl = playlistJson.getString("playlistImage");
        // getInt converts a numeric string such as "12" to 12, but throws JSONException for a
        // value that is not a number.
        int id = playlistJson.getInt("id");

        //initialize tab object
        Tab tabObject = new Tab(id, name);
        tabObject.setBannerUrl(bannerUrl);

        return tabObject;
    }

    //parse artistData
    public Artist parseArtist(JSONObject artistJson) throws JSONException {

        String artisteName = artistJson.getString("name");
        String artistID = artistJson.getString("id");
        // profilePic is required; a missing key throws, and no Artist is built.
        String profilePic = artistJson.getString("profilePic");

        //initialize artist object
        Artist artistObject = new Artist(artistID, artisteName, profilePic);

        return artistObject;
    }

    //parse album
    public Album parseAlbum(JSONObject albumJson) throws JSONException {

        // Expects the album fields inside an "album" wrapper; parseArtistAlbum reads the same keys
        // without that wrapper.
        String albumID  = albumJson.getJSONObject("album").getString("id");
        String recordLabelName  = albumJson.getJSONObject("album").getJSONObject("recordLabel").getString("name");
        String artisteName = albumJson.getJSONObject("album").getJSONObject("artist").getString("name");
        String albumName = albumJson.getJSONObject("album").getString("name");
        // Both the small and the large image fields are read from the "large" cover URL.
        String smallImageUrl = albumJson.getJSONObject("album").getJSONObject("coverImageUrls").getString("large");
        String largeImageUrl = albumJson.getJSONObject("album").getJSONObject("coverImageUrls").getString("large");
        String releaseDate = albumJson.getJSONObject("album").getString("releaseDate");

        //parse release date
        try {
            // The parsed Date is not kept; this call only prints a stack trace when the string
            // does not match the format.
            ApiData.dateFormat.parse(releaseDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("Array Album Name: ", albumName + " : Artiste : " + artisteName);
        Album albumObject = new Album();
        albumObject.setAlbumID(albumID);
        albumObject.setAlbumName(albumName);
        albumObject.setAlbumArtisteName(artisteName);
        albumObject.setRecordLabelName(recordLabelName);
        albumObject.setSmallImageUrl(smallImageUrl);
        albumObject.setLargeImageUrl(largeImageUrl);
        // Unlike Song, an Album keeps the raw releaseDate string exactly as the server sent it.
        albumObject.setReleaseDate(releaseDate);

        return albumObject;
    }

    //parse artist album
    public Album parseArtistAlbum(JSONObject albumJson) throws JSONException {

        // Same fields as parseAlbum, read directly from the album object.
        String albumID  = albumJson.getString("id");
        String recordLabelName  = albumJson.getJSONObject("recordLabel").getString("name");
        String artisteName = albumJson.getJSONObject("artist").getString("name");
        String albumName = albumJson.getString("name");
        String smallImageUrl = albumJson.getJSONObject("coverImageUrls").getString("large");
        String largeImageUrl = albumJson.getJSONObject("coverImageUrls").getString("large");
        String releaseDate = albumJson.getString("releaseDate");

        //parse release date
        try {
            ApiData.dateFormat.parse(releaseDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        Log.d("Array Album Name: ", albumName + " : Artiste : " + artisteName);
        Album albumObject = new Album();
        albumObject.setAlbumID(albumID);
        albumObject.setAlbumName(albumName);
        albumObject.setAlbumArtisteName(artisteName);
        albumObject.setRecordLabelName(recordLabelName);
        albumObject.setSmallImageUrl(smallImageUrl);
        albumObject.setLargeImageUrl(largeImageUrl);
        albumObject.setReleaseDate(releaseDate);

        return albumObject;
    }

    //parse ad
    public Ad parseAd(JSONObject adObject) throws JSONException {

        // All three keys are required, so a missing one throws JSONException before the Ad is
        // built.
        String id = adObject.getString("id");
        String adUrl = adObject.getString("audioUrl");
        String bannerUrl = adObject.getString("bannerUrl");

        Ad ad = new Ad(id, adUrl, bannerUrl);

        return ad;
    }

    //parse subscription
    public MyMusicSubscription  parseSubscription(JSONObject jsonObject) throws JSONException {

        // cost and displayCost are both kept as strings; getString gives the text even when cost
        // is a JSON number.
        String id = jsonObject.getString("id");
        String name = jsonObject.getString("name");
        String cost = jsonObject.getString("cost");
        String displayCost = jsonObject.getString("displayCost");

        MyMusicSubscription subscription = new MyMusicSubscription(id, name, cost, displayCost);

        return subscription;
    }
}
