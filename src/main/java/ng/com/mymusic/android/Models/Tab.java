/*
 * Describes one tab with a numeric ID and a title as public fields, plus an optional banner
 * address reached through accessors.
 */
package ng.com.mymusic.android.Models;

public class Tab {
    public int ID;
    public String Title;
    private String bannerUrl;

    public Tab(int id, String title, String bannerUrl) {
        this.ID = id;
        this.Title = title;
        this.bannerUrl = bannerUrl;
    }

    /**
     * Leaves bannerUrl null until setBannerUrl is called.
     */
    public Tab(int id, String title) {
        this.ID = id;
        this.Title = title;
    }

    /**
     * Converts the int ID to decimal text, e.g. ID 7 gives "7".
     */
    public String getIDString() {
        return Integer.valueOf(ID).toString();
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
