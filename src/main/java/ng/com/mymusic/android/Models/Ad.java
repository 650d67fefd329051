package ng.com.mymusic.android.Models;

/**
 * An audio ad and its banner. UserLocalStore keeps the list as Gson JSON, so field names are the
 * stored keys.
 */
public class Ad {

    private String id;
    private String audioUrl;
    private String bannerUrl;

    public Ad(String id, String audioUrl, String bannerUrl) {
        this.id = id;
        this.audioUrl = audioUrl;
        this.bannerUrl = bannerUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
