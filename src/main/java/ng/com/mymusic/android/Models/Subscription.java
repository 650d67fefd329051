package ng.com.mymusic.android.Models;

import java.util.Date;

/**
 * Stored by UserLocalStore as Gson JSON inside User. type and expiryDate stay null until set, and
 * a new subscription is not active.
 */
public class Subscription {

    private boolean active;
    private Type type;
    private Date expiryDate;

    public Subscription() {
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(Date expiryDate) {
        this.expiryDate = expiryDate;
    }
}
