/*
 * Keeps the view's surfaceHolder in step with the surface's life and attaches or detaches the
 * current player's display to match.
 */
package unnamed;

import android.view.SurfaceHolder;

/**
 * Shows the video on the view's surface while it exists.
 */
public final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    private final ScaledVideoView video;

    public VideoSurfaceCallback(ScaledVideoView video) {
        this.video = video;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        video.surfaceHolder = holder;
        // A player opened before the surface existed had no display; it gets one here.
        if (video.mediaPlayer != null) {
            video.mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a player opened later does not draw to a destroyed surface.
        video.surfaceHolder = null;
        if (video.mediaPlayer != null) {
            video.mediaPlayer.setDisplay(null);
        }
    }
}
