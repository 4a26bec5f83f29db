/*
 * Tags logs with a class's simple name; logError writes the message, or "null", with the stack
 * trace.
 */
package unnamed;

import android.util.Log;

public final class LogUtil {

    public static String getTag(Class<?> type) {
        return type.getSimpleName();
    }

    public static void logError(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }
}
