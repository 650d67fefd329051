/*
 * Builds log tags from a class's simple name and joins debug message parts before one Log.d call.
 */
package ng.com.mymusic.android.Helpers;

import android.util.Log;

public class LogHelper {

    public static String makeLogTag(Class cls) {
        return cls.getSimpleName();
    }

    /**
     * The message parts are joined with nothing between them.
     */
    public static void d(String tag, Object... messages) {
        StringBuilder message = new StringBuilder();
        for (Object part : messages) {
            // A null part appends as "null".
            message.append(part);
        }
        Log.d(tag, message.toString());
    }
}
