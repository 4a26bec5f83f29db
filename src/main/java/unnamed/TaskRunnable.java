package unnamed;

/**
 * Opens the video of a ScaledVideoView from its handler.
 */
public final class TaskRunnable implements Runnable {
    private final ScaledVideoView video;

    /**
     * task: the view's task number; the video opening is the only one.
     */
    public TaskRunnable(ScaledVideoView video, int task) {
        this.video = video;
    }

    @Override
    public void run() {
        video.openVideo();
    }
}
