package unnamed;

/*
 * Stand-in for the ad consent service, which is not rebuilt here: init asks nothing and only
 * records that it ran.
 */

import android.app.Activity;

public enum AdConsent {
    INSTANCE;

    public boolean initialized;

    public void init(Activity activity) {
        initialized = true;
    }
}
