package unnamed;

import android.media.MediaPlayer;

/**
 * Tells the view's listener, sizes the view to the video, and starts it where start was asked.
 */
public final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    private final ScaledVideoView video;

    public VideoPreparedListener(ScaledVideoView video) {
        this.video = video;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        video.currentState = 2;
        if (video.onPreparedListener != null) {
            video.onPreparedListener.onPrepared(mp);
        }
        video.sizeChangedListener.onVideoSizeChanged(mp, mp.getVideoWidth(), mp.getVideoHeight());
        if (video.targetState == 3) {
            video.start();
        }
    }
}
