package unnamed;

import android.view.View;

import com.dorlavia.android.util.video.PHelpVideoActivity;

/**
 * The help video's skip text: leaves the video.
 */
public final class ActivityClickListener implements View.OnClickListener {
    private final PHelpVideoActivity activity;

    /**
     * action: the screen's action number; leaving the video is the only one.
     */
    public ActivityClickListener(PHelpVideoActivity activity, int action) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishVideo();
    }
}
