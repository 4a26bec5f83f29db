/*
 * Rotates the x and y of a three-axis reading into screen coordinates and keeps z as it is.
 */
package unnamed;

import android.view.Surface;

public final class SensorAxes {

    /**
     * Maps a reading in the device's axes to the screen's, for the display rotation.
     */
    public static void remap(int rotation, float[] values, float[] out) {
        // Both are read first, so out may be the values array itself.
        float x = values[0];
        float y = values[1];
        switch (rotation) {
            // For example, (1, 2) at 90 degrees becomes (-2, 1).
            case Surface.ROTATION_90:
                out[0] = -y;
                out[1] = x;
                break;
            case Surface.ROTATION_180:
                out[0] = -x;
                out[1] = -y;
                break;
            case Surface.ROTATION_270:
                out[0] = y;
                out[1] = -x;
                break;
            default:
                out[0] = x;
                out[1] = y;
        }
        out[2] = values[2];
    }
}
