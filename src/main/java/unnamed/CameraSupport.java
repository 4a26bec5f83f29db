/*
 * Reports whether the device lists any camera through the camera2 service; access errors and
 * runtime failures count as no camera instead of being thrown.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public final class CameraSupport {

    /**
     * Whether the camera service lists a camera.
     */
    public static boolean isAvailable(Context context) {
        try {
            return ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).getCameraIdList().length > 0;
        } catch (CameraAccessException | RuntimeException e) {
            return false;
        }
    }
}
