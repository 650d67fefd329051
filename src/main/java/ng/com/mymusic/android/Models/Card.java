package ng.com.mymusic.android.Models;

/**
 * A saved card as the server describes it (type and last digits), stored inside User. The number,
 * expiry and CVV fields stay null unless set.
 */
public class Card {

    private String type;
    private String lastDigits;
    private String number;
    private String expiryMonth;
    private String expiryYear;
    private String cvv;

    public Card() {
    }

    public Card(String type, String last4Digits) {
        this.type = type;
        this.lastDigits = last4Digits;
    }

    public String getType() {
        return type;
    }

    public String getLastDigits() {
        return lastDigits;
    }

    public String getNumber() {
        return number;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public String getCvv() {
        return cvv;
    }
}
