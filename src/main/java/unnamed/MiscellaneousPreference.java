/*
 * A non-persistent settings entry titled with the android-util bundle's version text, with the
 * build's version name as its summary.
 */
package unnamed;

import android.content.Context;
import android.preference.Preference;

import com.dorlavia.corkscrew.free.BuildConfig;

/**
 * Shows the app's version.
 */
public final class MiscellaneousPreference extends Preference {

    public MiscellaneousPreference(Context context) {
        super(context);
        setPersistent(false);
        setTitle(Messages.get("version", "android-util"));
        setSummary(BuildConfig.VERSION_NAME);
    }
}
