/*
 * A list preference whose entries and stored values are the names of every FlashMode, kept under
 * FlashPreferences.KEY so getFlashMode can turn the stored name back with valueOf; FLASH is the
 * default.
 */
package unnamed;

import android.content.Context;
import android.preference.ListPreference;

import com.dorlavia.android.util.camera.flash.FlashMode;

/**
 * Chooses the flash mode, stored by name where FlashPreferences reads it.
 */
public final class FlashModePreference extends ListPreference {

    public FlashModePreference(Context context) {
        super(context);
        setKey(FlashPreferences.KEY);
        setTitle(Messages.get("flash.mode", "android-util"));
        FlashMode[] modes = FlashMode.values();
        String[] names = new String[modes.length];
        for (int i = 0; i < modes.length; i++) {
            names[i] = modes[i].name();
        }
        setEntries(names);
        setEntryValues(names);
        setDefaultValue(FlashMode.FLASH.name());
    }
}
