package ng.com.mymusic.android.Models;

import ng.com.mymusic.android.R;

/**
 * The card brands recognised from a card number's first digits. UNKNOWN has no name and no image
 * (resource 0 clears an ImageView).
 */
public enum CardType {

    VERVE("Verve", R.drawable.verve_logo, 16, 17, 18, 19),
    MASTERCARD("Mastercard", R.drawable.mastercard_logo, 16),
    VISA("Visa", R.drawable.visa_logo, 13, 16, 19),
    UNKNOWN("", 0);

    private String cardName;
    private int bigResource;
    private int[] lengths;

    CardType(String cardName, int bigResource, int... lengths) {
        this.cardName = cardName;
        this.bigResource = bigResource;
        this.lengths = lengths;
    }

    public String getCardName() {
        return cardName;
    }

    public int getBigResource() {
        return bigResource;
    }

    public boolean isValidLength(int length) {
        for (int l : lengths) {
            if (l == length) return true;
        }
        return false;
    }

    /**
     * number must hold digits only, otherwise the brand is UNKNOWN. A brand is only known once
     * enough digits are typed to tell it (6 for Verve, 2 or 4 for Mastercard, 1 for Visa).
     */
    public static CardType forNumber(String number) {
        if (!number.matches("[0-9]+")) {
            return UNKNOWN;
        }
        if (startsWithin(number, 6, 506099, 506198) || startsWithin(number, 6, 650002, 650027)) {
            return VERVE;
        }
        if (startsWithin(number, 2, 51, 55) || startsWithin(number, 4, 2221, 2720)) {
            return MASTERCARD;
        }
        if (number.startsWith("4")) {
            return VISA;
        }
        return UNKNOWN;
    }

    private static boolean startsWithin(String number, int length, int low, int high) {
        if (number.length() < length) return false;
        int prefix = Integer.parseInt(number.substring(0, length));
        return prefix >= low && prefix <= high;
    }
}
