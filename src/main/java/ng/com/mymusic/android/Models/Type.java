package ng.com.mymusic.android.Models;

/**
 * A subscription plan as the user's subscription names it. cost is kept as text.
 */
public class Type {

    private String name;
    private String cost;

    public Type(String name, String cost) {
        this.name = name;
        this.cost = cost;
    }

    public String getName() {
        return name;
    }

    public String getCost() {
        return cost;
    }
}
