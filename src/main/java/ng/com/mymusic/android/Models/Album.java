/*
 * Plain data holder for an album's identifiers, names, release date, label, artist name and image
 * references. Each of the two URL fields is reachable under two getter names. serverImageUrl is
 * read by getServerImageUrl and getSmallImageUrl and set by setSmallImageUrl. serverImageUrl2 is
 * read by getServerImageUrl2 and getLargeImageUrl and set by setLargeImageUrl. A separate int
 * holds a local resource id for the image.
 */
package ng.com.mymusic.android.Models;

import ng.com.mymusic.android.R;

public class Album {
    private String albumID;
    /**
     * Title and albumName are separate fields; the full constructor fills both, while each setter
     * changes only its own field.
     */
    private String Title;
    private String artisteID;
    private String albumName;
    private String releaseDate;
    private String recordLabelName;
    private String serverImageUrl;
    private String serverImageUrl2;
    /**
     * Defaults to the color resource R.color.aluminum, so a local resource id is present even when
     * no setter has run.
     */
    private int imageUrl = R.color.aluminum;

    private String albumArtisteName;


    public Album() {
    }

    /**
     * Sets only the small image URL; serverImageUrl2 and albumArtisteName stay null until their
     * setters run.
     */
    public Album(String albumID, String Title, String artisteID, String albumName, String releaseDate, String recordLabelName, String serverImageUrl) {
        this.albumID = albumID;
        this.Title = Title;
        this.artisteID = artisteID;
        this.albumName = albumName;
        this.releaseDate = releaseDate;
        this.recordLabelName = recordLabelName;
        this.serverImageUrl = serverImageUrl;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getArtisteID() {
        return artisteID;
    }

    public void setArtisteID(String artisteID) {
        this.artisteID = artisteID;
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

    public void setSmallImageUrl(String serverImageUrl) {
        this.serverImageUrl = serverImageUrl;
    }

    public String getSmallImageUrl(){
        return serverImageUrl;
    }


    public int getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(int imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getServerImageUrl2() {
        return serverImageUrl2;
    }

    public void setLargeImageUrl(String serverImageUrl2) {
        this.serverImageUrl2 = serverImageUrl2;
    }

    public String getAlbumArtisteName() {
        return albumArtisteName;
    }

    public void setAlbumArtisteName(String albumArtisteName) {
        this.albumArtisteName = albumArtisteName;
    }
    public String getLargeImageUrl(){
        return  serverImageUrl2;
    }
}
