package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A game screen icon: 1 opens the settings, 0 the maker's other apps in the store.
 */
public final class ActionClickListener implements View.OnClickListener {
    private final BaseActivity activity;
    private final int action;

    public ActionClickListener(BaseActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 1) {
            activity.openSettings();
        } else {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Dorlavia")));
        }
    }
}
