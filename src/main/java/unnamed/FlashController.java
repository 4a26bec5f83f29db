/*
 * Keeps one controller per application context and switches the torch of the first listed camera
 * through the camera2 service; callers fetch it through getInstance each time they change the
 * light.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

/**
 * Turns the light of the first camera on and off.
 */
public final class FlashController {
    private static FlashController instance;
    private final Context context;

    private FlashController(Context context) {
        this.context = context;
    }

    public static synchronized FlashController getInstance(Context context) {
        Context application = context.getApplicationContext();
        // The application context is compared, so a different one replaces the instance instead of
        // the old one being kept.
        if (instance == null || instance.context != application) {
            instance = new FlashController(application);
        }
        return instance;
    }

    /**
     * Without a camera, or with one that has no light, nothing happens.
     */
    public void setFlashOn(boolean on) {
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds.length > 0) {
                cameraManager.setTorchMode(cameraIds[0], on);
            }
        } catch (CameraAccessException | RuntimeException e) {
            // Errors are only logged, so callers such as pause go on.
            LogUtil.logError(LogUtil.getTag(FlashController.class), e);
        }
    }
}
