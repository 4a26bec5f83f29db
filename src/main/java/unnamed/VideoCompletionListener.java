/*
 * Marks the view's video as completed in both current and target state, then forwards the event to
 * the listener set through setOnCompletionListener, if there is one.
 */
package unnamed;

import android.media.MediaPlayer;

public final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    private final ScaledVideoView video;

    public VideoCompletionListener(ScaledVideoView video) {
        this.video = video;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        video.currentState = 5;
        video.targetState = 5;
        if (video.onCompletionListener != null) {
            video.onCompletionListener.onCompletion(mp);
        }
    }
}
