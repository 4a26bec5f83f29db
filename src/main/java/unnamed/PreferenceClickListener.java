/*
 * Carries out one settings-screen action per instance, fixed by the int given at construction.
 * Each click switches on that int and either clears the stored settings or launches an intent
 * through the owning activity. Every branch reports the click as handled.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.dorlavia.corkscrew.Application;

/**
 * The settings screen's actions: 0 back to the defaults, 1 share, 2 follow us, 3 the paid edition
 * in the store, 4 the help video.
 */
public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    private final BasePreferenceActivity activity;
    private final int action;

    public PreferenceClickListener(BasePreferenceActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch (action) {
            case 0:
                // commit writes synchronously, so the cleared values are stored before recreate
                // rebuilds the screen from them.
                PreferenceManager.getDefaultSharedPreferences(activity).edit().clear().commit();
                // Built again, the screen shows the defaults.
                activity.recreate();
                break;
            case 1:
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, Messages.get("share.text", "structure"));
                activity.startActivity(Intent.createChooser(send, Messages.get("share", "android-util")));
                break;
            case 2:
                view(Messages.get("follow.us.url", "structure"));
                break;
            case 3:
                view("market://details?id=" + activity.getPackageName().replace(".free", ""));
                break;
            // Any number outside 0 to 3 lands here.
            default:
                Application.startHelpVideo(activity, activity.getClass());
        }
        return true;
    }

    private void view(String address) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}
