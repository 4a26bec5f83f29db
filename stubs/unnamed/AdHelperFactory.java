package unnamed;

/*
 * Stand-in for the ad service, which is not rebuilt here: it serves no ads and places a plain
 * placeholder banner where the app shows one.
 */

import android.app.Activity;
import android.graphics.Color;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.Gravity;
import android.widget.TextView;

public final class AdHelperFactory {
    private static final AdHelperFactory instance = new AdHelperFactory();

    public static AdHelperFactory getInstance() {
        return instance;
    }

    public AdHelper create(boolean gameScreen, Activity activity) {
        return new AdHelper(activity);
    }

    public static final class AdHelper {
        private final Activity activity;

        AdHelper(Activity activity) {
            this.activity = activity;
        }

        /**
         * The placeholder banner at the bottom of the game.
         */
        public void attach(FiveRegionLayout layout) {
            TextView banner = new TextView(activity);
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.BLACK);
            banner.setBackgroundColor(Color.LTGRAY);
            layout.setBottom(banner);
        }

        /**
         * The placeholder banner as the last entry of the settings.
         */
        public void attachToPreferences(PreferenceScreen screen) {
            Preference banner = new Preference(activity);
            banner.setTitle("Ad");
            banner.setSelectable(false);
            screen.addPreference(banner);
        }
    }
}
