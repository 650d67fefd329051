/*
 * Data holder for an artist's id, name, profile image URL and banner URL.
 */
package ng.com.mymusic.android.Models;

public class Artist {

    private String ID;
    private String ArtisteName;
    private String ArtisteImageUrl;
    private String ArtisteBannerUrl;

    public Artist() {
    }

    /**
     * Leaves the banner URL null, since it is set only through setArtisteBannerUrl; the
     * no-argument constructor leaves every field null.
     */
    public Artist(String ID, String ArtisteName, String ArtisteImageUrl) {
        this.ID = ID;
        this.ArtisteName = ArtisteName;
        this.ArtisteImageUrl = ArtisteImageUrl;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getArtisteName() {
        return ArtisteName;
    }

    public void setArtisteName(String artisteName) {
        this.ArtisteName = artisteName;
    }

    public String getArtisteImageUrl() {
        return ArtisteImageUrl;
    }

    public void setArtisteImageUrl(String artisteImageUrl) {
        this.ArtisteImageUrl = artisteImageUrl;
    }

    public String getArtisteBannerUrl() {
        return ArtisteBannerUrl;
    }

    public void setArtisteBannerUrl(String artisteBannerUrl) {
        ArtisteBannerUrl = artisteBannerUrl;
    }


}
