package unnamed;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Puts the view in the error state; the error is handled, so no completion follows.
 */
public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    private final ScaledVideoView video;

    public VideoErrorListener(ScaledVideoView video) {
        this.video = video;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.w(LogUtil.getTag(ScaledVideoView.class), "Video error " + what + ", " + extra);
        video.currentState = -1;
        video.targetState = -1;
        return true;
    }
}
