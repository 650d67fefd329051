/*
 * Holds one track's metadata, artwork addresses and stream addresses as plain fields, filled
 * mostly through setters. The two-argument constructor sets only title and artist name. imageUrl,
 * unlike the two string server image fields, is an int Android resource ID with a colour resource
 * as its default.
 */
package ng.com.mymusic.android.Models;

import ng.com.mymusic.android.R;

public class Song {

    private String Title;
    private String artisteName;
    private String albumName;
    private String releaseDate;
    private String recordLabelName;
    private String serverImageUrl;
    private String serverImageUrl2;
    /**
     * Starts as a colour resource ID rather than an address. Both constructors keep this default,
     * and setImageUrl can replace it only with another resource ID.
     */
    private int imageUrl = R.color.aluminum;
    /**
     * The full and preview track addresses are kept separately; nothing in this class chooses
     * between them, so the caller decides which to play.
     */
    private String fullTrackUrl;
    private String previewTrackUrl;
    /**
     * ID, AlbumID and ArtistID are strings assigned only by their setters, so they are null after
     * either constructor.
     */
    private String ID;
    private String AlbumID;
    private String ArtistID;
    private String artistPhotoUrl;
    /**
     * Stays null until setListId is called.
     */
    private String listId;


    public Song() {
    }

    /**
     * Sets only the title and artist name; every other string field stays null and imageUrl keeps
     * its colour default.
     */
    public Song(String title, String artistName) {
        Title = title;
        artisteName = artistName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getArtisteName() {
        return artisteName;
    }

    public void setArtisteName(String artisteName) {
        this.artisteName = artisteName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getRecordLabelName() {
        return recordLabelName;
    }

    public void setRecordLabelName(String recordLabelName) {
        this.recordLabelName = recordLabelName;
    }

    public String getServerImageUrl() {
        return serverImageUrl;
    }

    public void setServerImageUrl(String serverImageUrl) {
        this.serverImageUrl = serverImageUrl;
    }

    /**
     * Returns a resource ID, not an address: the field's initial colour resource unless
     * setImageUrl changed it.
     */
    public int getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(int imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getFullTrackUrl() {
        return fullTrackUrl;
    }

    public void setFullTrackUrl(String fullTrackUrl) {
        this.fullTrackUrl = fullTrackUrl;
    }

    public String getServerImageUrl2() {
        return serverImageUrl2;
    }

    public void setServerImageUrl2(String serverImageUrl2) {
        this.serverImageUrl2 = serverImageUrl2;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAlbumID() {
        return AlbumID;
    }

    public void setAlbumID(String albumID) {
        AlbumID = albumID;
    }

    public String getArtistID() {
        return ArtistID;
    }

    public void setArtistID(String artistID) {
        ArtistID = artistID;
    }

    public String getArtistPhotoUrl() {
        return artistPhotoUrl;
    }

    public void setArtistPhotoUrl(String artistPhotoUrl) {
        this.artistPhotoUrl = artistPhotoUrl;
    }

    public String getListId() {
        return listId;
    }

    public void setListId(String listId) {
        this.listId = listId;
    }

    public String getPreviewTrackUrl() {
        return previewTrackUrl;
    }

    public void setPreviewTrackUrl(String previewTrackUrl) {
        this.previewTrackUrl = previewTrackUrl;
    }

}
