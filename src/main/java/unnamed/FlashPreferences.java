/*
 * Reads the stored flash mode name and converts it with valueOf; with no stored name the caller's
 * default is returned, so a null default gives null.
 */
package unnamed;

import android.content.SharedPreferences;

import com.dorlavia.android.util.camera.flash.FlashMode;

/**
 * The flash mode that the FlashModePreference stores.
 */
public final class FlashPreferences {
    public static final String KEY = "flash.mode";

    public static FlashMode getFlashMode(SharedPreferences preferences, FlashMode defaultMode) {
        String name = preferences.getString(KEY, null);
        return name == null ? defaultMode : FlashMode.valueOf(name);
    }
}
