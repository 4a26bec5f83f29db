/*
 * Turns the settings screen's flash check box into a flash mode, storing it in the shared static
 * and copying its name into the flash mode list so both entries agree.
 */
package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.dorlavia.android.util.camera.flash.FlashMode;

/**
 * The flash check box sets the flash mode: FLASH when checked, OFF when not.
 */
public final class FlashChangeListener implements Preference.OnPreferenceChangeListener {
    private final BasePreferenceActivity activity;

    public FlashChangeListener(BasePreferenceActivity activity, CheckBoxPreference flash) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        BasePreferenceActivity.flashMode = (Boolean) newValue ? FlashMode.FLASH : FlashMode.OFF;
        activity.flashModePreference.setValue(BasePreferenceActivity.flashMode.name());
        // Returning true lets the check box save its new state.
        return true;
    }
}
