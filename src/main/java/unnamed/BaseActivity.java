package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavia.android.util.camera.flash.FlashMode;
import com.dorlavia.corkscrew.Application;
import com.dorlavia.corkscrew.free.Preferences;

/**
 * Base of the app's screens. onCreate builds the content through initContent; onResume, onPause
 * and onDestroy call resume, pause and destroy. A gesture from the TouchFilter shows or hides the
 * overlay of a screen that has one.
 */
public abstract class BaseActivity extends Activity implements GestureListener {
    public SharedPreferences preferences;
    public int defaultFlags = Application.DEFAULT_FLAGS;
    public CameraPreview cameraView;
    public boolean contentReady;
    public boolean running;
    public boolean overlayVisible;
    public ImageView appsButton;
    public AdHelperFactory.AdHelper adHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        AdConsent.INSTANCE.init(this);
        adHelper = AdHelperFactory.getInstance().create(true, this);
        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onPause() {
        pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        destroy();
        super.onDestroy();
    }

    public void initContent() {
    }

    public void resume() {
    }

    /**
     * A screen with a flash mode puts the camera light out when it leaves.
     */
    public void pause() {
        if (getFlashMode() != null) {
            FlashController.getInstance(this).setFlashOn(false);
        }
    }

    public void destroy() {
    }

    public boolean isFullScreen() {
        return false;
    }

    protected boolean isSensorEnabled() {
        return false;
    }

    public boolean hasOverlay() {
        return isSensorEnabled();
    }

    public void setOverlayVisible(boolean visible) {
    }

    protected FlashMode getFlashMode() {
        return null;
    }

    /**
     * While running, the game screen's overlay follows the sensor readings.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    @Override
    public void onGameEvent(int event) {
        if (contentReady && hasOverlay()) {
            overlayVisible = !overlayVisible;
            setOverlayVisible(overlayVisible);
        }
    }

    protected void openSettings() {
        startActivity(new Intent(this, Preferences.class));
    }

    protected ImageView createIconButton(int icon, int width, int height) {
        ImageView button = new ImageView(this);
        button.setImageResource(icon);
        button.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return button;
    }

    /**
     * Only the free edition shows the button to the maker's other apps.
     */
    protected boolean isAppsButtonEnabled() {
        return getPackageName().endsWith(".free");
    }

    /**
     * Puts the camera preview at the bottom of the root where the device has a camera.
     */
    protected void initRootLayout(FrameLayout rootLayout) {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            cameraView = new CameraPreview(this, defaultFlags);
            rootLayout.addView(cameraView, 0);
        }
        contentReady = true;
    }

    /**
     * Dims an icon while it is pressed.
     */
    public static final class ButtonTouchListener implements View.OnTouchListener {

        public ButtonTouchListener(Activity activity) {
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                view.setAlpha(0.5f);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                view.setAlpha(1f);
            }
            return false;
        }
    }
}
