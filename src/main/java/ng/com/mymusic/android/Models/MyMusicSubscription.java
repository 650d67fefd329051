package ng.com.mymusic.android.Models;

/**
 * A plan from the subscription types list. cost and displayCost are both kept as text.
 */
public class MyMusicSubscription {

    private String id;
    private String name;
    private String cost;
    private String displayCost;

    public MyMusicSubscription(String id, String name, String cost, String displayCost) {
        this.id = id;
        this.name = name;
        this.cost = cost;
        this.displayCost = displayCost;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCost() {
        return cost;
    }

    public String getDisplayCost() {
        return displayCost;
    }
}
