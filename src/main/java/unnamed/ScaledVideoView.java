/*
 * Plays one video through a MediaPlayer onto this surface and measures itself to the video's size
 * within limits. setVideoURI stores the address and posts progressTask to handler. openVideo
 * builds a fresh player, hands it the four player-listener fields and prepares it asynchronously;
 * listeners installed there write back currentState, the video size and the display. start and
 * pause record the request in targetState even before preparation, so a prepared callback can act
 * on it later. Nothing here sets handler or context, so handler must be assigned before
 * setVideoURI and context before openVideo.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A video view whose size follows the video's within both the max size and the room it is
 * given. currentState and targetState take the player states: -1 error, 0 idle, 1 preparing,
 * 2 prepared, 3 playing, 4 paused, 5 completed. progressTask opens the video set by setVideoURI.
 */
public final class ScaledVideoView extends SurfaceView {
    public int currentState;
    public int targetState;
    public SurfaceHolder surfaceHolder;
    public MediaPlayer mediaPlayer;
    public MediaPlayer.OnVideoSizeChangedListener sizeChangedListener;
    public MediaPlayer.OnPreparedListener preparedListener;
    public MediaPlayer.OnCompletionListener completionListener;
    public MediaPlayer.OnErrorListener errorListener;
    /**
     * The caller's own listeners, kept apart from the player listeners above, which go onto each
     * new player.
     */
    public MediaPlayer.OnPreparedListener onPreparedListener;
    public MediaPlayer.OnCompletionListener onCompletionListener;
    public Context context;
    public int videoWidth;
    public int videoHeight;
    public Handler handler;
    public Runnable progressTask;
    public Uri uri;
    public Point maxSize;

    public ScaledVideoView(Context context) {
        super(context);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        handler.post(progressTask);
    }

    /**
     * Opens the player on the video and prepares it; the display is set once the surface exists.
     */
    public void openVideo() {
        if (uri == null) {
            return;
        }
        // Any earlier player is released before it is replaced, so reopening leaves only one
        // alive.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        try {
            mediaPlayer.setDataSource(context, uri);
            // Without a surface no display is set now; it has to be attached once the surface
            // exists.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
            currentState = 1;
        } catch (IOException | RuntimeException e) {
            LogUtil.logError(LogUtil.getTag(ScaledVideoView.class), e);
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private boolean inPlaybackState() {
        // States 2 to 5 count as playable; error, idle and preparing do not.
        return mediaPlayer != null && currentState >= 2;
    }

    public void start() {
        if (inPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        targetState = 3;
    }

    public void pause() {
        // A paused or completed player keeps its currentState.
        if (inPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = 4;
        }
        targetState = 4;
    }

    public boolean isPlaying() {
        return inPlaybackState() && mediaPlayer.isPlaying();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setMaxSize(Point maxSize) {
        this.maxSize = maxSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = videoWidth;
        int height = videoHeight;
        // Until both the video size and the max size are known, the raw video size, possibly 0, is
        // resolved against the specs unchanged.
        if (width > 0 && height > 0 && maxSize != null) {
            Dimensions.ScaleResult fitted = Dimensions.computeScale(resolveSize(maxSize.x, widthMeasureSpec),
                    resolveSize(maxSize.y, heightMeasureSpec), width, height);
            width = fitted.width;
            height = fitted.height;
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
