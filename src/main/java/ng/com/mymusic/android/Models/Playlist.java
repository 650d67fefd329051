/*
 * Holds one playlist's ID, name, owner, creation date, image and track count as plain strings.
 * Three constructors cover different subsets of those fields, and the setters fill in the rest; no
 * method checks or converts a value.
 */
package ng.com.mymusic.android.Models;

public class Playlist {

    private String PlaylistID;
    private String PlaylistName;
    private String UserID;
    private String CreationDate;
    private String PlaylistImage;
    /**
     * The track count is text, not a number, so it must be parsed before any arithmetic. It stays
     * null unless the three-argument constructor or setTracksCount supplies it.
     */
    private String TracksCount;

    public Playlist(String playlistID, String playlistName, String tracksCount) {
        PlaylistID = playlistID;
        PlaylistName = playlistName;
        TracksCount = tracksCount;
    }

    /**
     * Leaves PlaylistID null. UserLocalStore.isPlaylistFav, and favoritePlaylist with isFav true,
     * call trim() on the ID, so such a playlist needs setPlaylistID before being used there.
     */
    public Playlist(String playlistTitle) {
        PlaylistName = playlistTitle;
    }

    public Playlist(String playlistId, String playlistTitle) {
        PlaylistID = playlistId;
        PlaylistName = playlistTitle;
    }

    public String getPlaylistID() {
        return PlaylistID;
    }

    public void setPlaylistID(String playlistID) {
        PlaylistID = playlistID;
    }

    public String getPlaylistName() {
        return PlaylistName;
    }

    public void setPlaylistName(String playlistName) {
        PlaylistName = playlistName;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }

    public String getPlaylistImage() {
        return PlaylistImage;
    }

    public void setPlaylistImage(String playlistImage) {
        PlaylistImage = playlistImage;
    }

    public String getTracksCount() {
        return TracksCount;
    }

    public void setTracksCount(String tracksCount) {
        TracksCount = tracksCount;
    }
}
