package unnamed;

import android.util.Log;

/**
 * Logs class loads and instantiations at verbose level.
 */
public final class Tracer {

    public static void register(Class<?> type) {
        trace(type, "loaded");
    }

    public static void trace(Class<?> type) {
        trace(type, "created");
    }

    public static void trace(Class<?> type, String message) {
        Log.v("Tracer", type.getName() + ": " + message);
    }
}
