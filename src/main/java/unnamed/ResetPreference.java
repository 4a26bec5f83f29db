package unnamed;

import android.content.Context;
import android.preference.Preference;

/**
 * The entry that brings back the default settings; its click listener does it.
 */
public final class ResetPreference extends Preference {

    public ResetPreference(Context context) {
        super(context);
        setPersistent(false);
    }
}
