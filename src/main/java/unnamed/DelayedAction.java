package unnamed;

import android.view.View;
import android.widget.TextView;

import com.dorlavia.android.util.video.PHelpVideoActivity;

/**
 * Run some time after the help video starts: shows the skip text and sets canExit, so that
 * finishVideo no longer returns at once when it is false.
 */
public final class DelayedAction implements Runnable {
    private final PHelpVideoActivity activity;
    private final TextView skip;
    private final boolean canExit;

    /**
     * action: the screen's action number; showing the skip text is the only one.
     */
    public DelayedAction(PHelpVideoActivity activity, TextView skip, int action, boolean canExit) {
        this.activity = activity;
        this.skip = skip;
        this.canExit = canExit;
    }

    @Override
    public void run() {
        skip.setVisibility(View.VISIBLE);
        activity.canExit = canExit;
    }
}
