/*
 * Turns accelerometer readings into shake categories for a subclass, which supplies the four
 * callbacks and sets the two thresholds. sensorListener keeps the last reading in previous and
 * measures each change against it. Nothing here registers it with sensorManager.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer. The first reading after triggered is cleared only arms it; each
 * later one sets level, the change since the previous reading, calls onUpdate, then onStrongShake
 * past maxAcceleration, onShake past minAcceleration, or onMotionEnd.
 */
public abstract class SensorHandler {
    public final SensorManager sensorManager;
    public final SharedPreferences preferences;
    public boolean triggered;
    /**
     * Both start at 0, so until they are set any nonzero change counts as a strong shake.
     */
    public float minAcceleration;
    public float maxAcceleration;
    public float level;
    private final float[] previous = new float[3];
    public final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float dx = values[0] - previous[0];
            float dy = values[1] - previous[1];
            float dz = values[2] - previous[2];
            // The copy runs before the arming check, so the first measured change starts from the
            // arming reading.
            System.arraycopy(values, 0, previous, 0, 3);
            if (!triggered) {
                triggered = true;
                return;
            }
            // Length of the change: deltas (3, 4, 0) give 5.
            level = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            onUpdate();
            // Tested from the top down, so a level past both thresholds calls only onStrongShake,
            // and one exactly equal to a threshold drops to the lower case.
            if (level > maxAcceleration) {
                onStrongShake();
            } else if (level > minAcceleration) {
                onShake();
            } else {
                onMotionEnd();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public SensorHandler(Context context, SharedPreferences preferences) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.preferences = preferences;
    }

    public abstract void onUpdate();

    public abstract void onStrongShake();

    public abstract void onShake();

    public abstract void onMotionEnd();
}
