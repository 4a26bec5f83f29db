package unnamed;

import com.dorlavia.corkscrew.BaseGameActivity;

/**
 * A task of the game screen: 0 puts the camera light out, 1 shows the latest accelerometer
 * reading on the overlay while the screen runs.
 */
public final class ActivityTask implements Runnable {
    private final BaseGameActivity activity;
    private final int task;

    public ActivityTask(BaseGameActivity activity, int task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        if (task == 0) {
            FlashController.getInstance(activity).setFlashOn(false);
        } else if (activity.overlayView != null && activity.running) {
            float[] a = activity.sensorState.acceleration;
            activity.overlayView.update((float) Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]));
        }
    }
}
