package unnamed;

import android.app.Activity;
import android.view.WindowManager;

public final class ActivitySetup {

    /**
     * Keeps the screen on while the activity's window is shown; called before onCreate.
     */
    public static void apply(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
