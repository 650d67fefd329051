/*
 * Holds no fields or behaviour; its no-argument constructor does nothing.
 */
package ng.com.mymusic.android.Models;

public class Currency {

    public Currency() {
    }
}
