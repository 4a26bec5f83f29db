/*
 * Drives Robolectric's shadows to act as the device: it registers an accelerometer and,
 * optionally, the camera feature with a camera "0". It reads that camera's torch state, feeds
 * accelerometer readings and single-finger touches, and opens the default shared settings. Tests
 * call device before building the activity under test, so the activity sees the sensor and camera
 * when it is created.
 */
package com.dorlavia.corkscrew;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;

/**
 * What the device gives the app under Robolectric: a camera with its light, an accelerometer,
 * touches, and the stored settings.
 */
public final class Host {
    /**
     * One Sensor object shared by the registration in device and by every reading that shake
     * sends, so the listeners the app registered for it receive them.
     */
    public static final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void device(boolean camera) {
        shadowOf(context().getSystemService(SensorManager.class)).addSensor(accelerometer);
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, camera);
        if (camera) {
            // The id "0" is the one lightOn queries.
            shadowOf(cameraManager()).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        }
    }

    public static CameraManager cameraManager() {
        return context().getSystemService(CameraManager.class);
    }

    /**
     * False also where the light was never set.
     */
    public static boolean lightOn() {
        try {
            // The shadow has no torch entry until the app sets one, and reading it then throws
            // NullPointerException.
            return shadowOf(cameraManager()).getTorchMode("0");
        } catch (NullPointerException neverSet) {
            return false;
        }
    }

    public static void shake(float x, float y, float z) {
        // Each reading is stamped with the current elapsed-realtime clock, so readings sent after
        // the test advances time carry later timestamps.
        shadowOf(context().getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z })
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    public static void touch(Activity activity, int action) {
        long now = SystemClock.uptimeMillis();
        // One pointer at (150, 250), with down time and event time both now; metaState 0.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 150, 250, 0));
    }

    public static android.content.SharedPreferences.Editor settings() {
        // Returns an editor; callers must commit it before the values are stored.
        return PreferenceManager.getDefaultSharedPreferences(context()).edit();
    }
}
