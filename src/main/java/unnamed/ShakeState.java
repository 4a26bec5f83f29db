package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.SensorManager;

import com.dorlavia.corkscrew.ShakeDetector;
import com.dorlavia.corkscrew.free.MainActivity;

/**
 * What the ShakeDetector keeps between readings: the thresholds, the latest reading in screen
 * axes, and a ring of up to 300 samples (x, y, z, uptime) with their running totals.
 */
public final class ShakeState {
    public boolean started;
    public final SharedPreferences preferences;
    public float quickThreshold;
    public float popThreshold;
    public final SensorManager sensorManager;
    public final ShakeDetector listener;
    public final Context context;
    public final float[] acceleration = new float[3];
    public final float[][] samples = new float[300][4];
    public int position;
    public final float[] totals = new float[3];
    public int sampleCount;
    public final MainActivity activity;

    public ShakeState(Context context, MainActivity activity, int flags) {
        this.context = context;
        this.activity = activity;
        this.preferences = activity.preferences;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = new ShakeDetector(this);
    }
}
