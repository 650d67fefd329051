/*
 * Wraps the subscription auto-renew preference as a nullable Boolean; User builds one with the
 * no-argument constructor, so the value starts null until set.
 */
package ng.com.mymusic.android.Models;

public class Settings {

    private Boolean subscriptionAutoRenew;

    public Settings(Boolean subscriptionAutoRenew) {
        this.subscriptionAutoRenew = subscriptionAutoRenew;
    }

    public Settings() {
    }

    public Boolean getSubscriptionAutoRenew() {
        return subscriptionAutoRenew;
    }

    public void setSubscriptionAutoRenew(Boolean subscriptionAutoRenew) {
        this.subscriptionAutoRenew = subscriptionAutoRenew;
    }
}
