package unnamed;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

/**
 * A transparent background turns the flash mode choice off; an opaque one turns it back on.
 */
public final class TransparentChangeListener implements Preference.OnPreferenceChangeListener {
    private final BasePreferenceActivity activity;

    public TransparentChangeListener(BasePreferenceActivity activity, CheckBoxPreference transparent, CheckBoxPreference flash) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        activity.flashModePreference.setEnabled(!(Boolean) newValue);
        return true;
    }
}
