/*
 * Holds an account balance, kept as a String, together with its Currency.
 */
package ng.com.mymusic.android.Models;

import java.util.Date;

public class Account {

    private String Balance;
    private Currency currency;

    /**
     * Creates an empty Currency so getCurrency does not return null before a setter runs.
     */
    public Account(){
        currency = new Currency();
    }
    public Account(String balance, Currency currency, Date lastUpdated) {
        Balance = balance;
        this.currency = currency;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
}
