/*
 * Copies each new video size the player reports into the view and asks for a new layout, so
 * onMeasure rescales the view to it.
 */
package unnamed;

import android.media.MediaPlayer;

public final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    private final ScaledVideoView video;

    public VideoSizeChangedListener(ScaledVideoView video) {
        this.video = video;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        video.videoWidth = width;
        video.videoHeight = height;
        video.requestLayout();
    }
}
