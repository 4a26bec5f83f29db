package unnamed;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.dorlavia.android.util.camera.flash.FlashMode;
import com.dorlavia.corkscrew.free.R;

/**
 * Base of the settings screen: shows layoutResId and builds the preferences through
 * initPreferences. Holds the game's sounds and the readers of the stored settings.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity {
    /**
     * The twist sounds.
     */
    public static final int[] PRIMARY_SOUND = { R.raw.twist1, R.raw.twist2, R.raw.twist3, R.raw.twist4, R.raw.twist5 };
    /**
     * The pop sounds.
     */
    public static final int[] SECONDARY_SOUND = { R.raw.pop1, R.raw.pop2, R.raw.pop3 };
    /**
     * The stored flash mode as the settings screen last read it; null when none is stored.
     */
    public static FlashMode flashMode;
    public final int layoutResId = R.layout.preferences;
    public AdHelperFactory.AdHelper adHelper;
    public FlashModePreference flashModePreference;
    public CheckBoxPreference flashPreference;
    public CheckBoxPreference transparentPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
        flashMode = FlashPreferences.getFlashMode(PreferenceManager.getDefaultSharedPreferences(this), null);
        initPreferences();
    }

    public abstract void initPreferences();

    /**
     * Called once the preference screen is built.
     */
    public void onPreferencesBuilt() {
    }

    /**
     * Adds an entry titled by its key's message, with the icon unless it is 0.
     */
    public Preference addIconPreference(int icon, String key) {
        Preference preference = new Preference(this);
        preference.setKey(key);
        preference.setPersistent(false);
        preference.setTitle(Messages.get(key, "android-util"));
        if (icon != 0) {
            preference.setIcon(icon);
        }
        getPreferenceScreen().addPreference(preference);
        return preference;
    }

    public static int getPopCount(SharedPreferences preferences) {
        return preferences.getInt("quick.count", 4);
    }

    /**
     * The quick detection threshold in g.
     */
    public static float getLowSensitivity(SharedPreferences preferences) {
        return preferences.getInt("quick.detection", 100) / 100F;
    }

    /**
     * The pop detection threshold in g.
     */
    public static float getHighSensitivity(SharedPreferences preferences) {
        return preferences.getInt("pop.detection", 120) / 100F;
    }

    public static boolean isBackgroundTransparent(SharedPreferences preferences) {
        return preferences.getBoolean("background.transparent", true);
    }

    public static int getBackgroundColor(SharedPreferences preferences) {
        return preferences.getInt("background.color", Color.WHITE);
    }

    public static boolean isFlashEnabled(SharedPreferences preferences) {
        return FlashPreferences.getFlashMode(preferences, FlashMode.FLASH) == FlashMode.FLASH;
    }

    public static boolean isVibrationEnabled(SharedPreferences preferences) {
        return preferences.getBoolean("vibrator", true);
    }
}
