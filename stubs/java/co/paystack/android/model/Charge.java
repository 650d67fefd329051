package co.paystack.android.model;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for Paystack's Charge: holds what the app sets; the stand-in never sends it anywhere.
public class Charge {
    private Card card;
    private int amount;
    private String email;
    private final JSONObject customFields = new JSONObject();

    public void setCard(Card card) {
        this.card = card;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void putCustomField(String name, String value) throws JSONException {
        customFields.put(name, value);
    }
}
