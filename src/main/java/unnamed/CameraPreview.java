/*
 * Opens the default camera when the view's surface is created and streams its preview onto that
 * surface; surfaceDestroyed stops and releases it, and surfaceCreated calls that same method when
 * opening fails, so a half-opened camera is released.
 */
package unnamed;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The camera's picture, shown under the game while its surface exists.
 */
public final class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;

    public CameraPreview(Activity activity, int flags) {
        super(activity);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.logError(LogUtil.getTag(CameraPreview.class), e);
            // Releases whatever Camera.open returned before the failure, leaving camera null.
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
