/*
 * Runs a corkscrew game screen where strokes, made by shaking the device or touching the screen,
 * twist a cork until it can pop. Accelerometer callbacks from the sensor handler and touch events
 * both feed onImpact and onPopTap, which move a shared state through PREQUICK, PREPOP and POP,
 * with quickCount compared to popTarget at each motion end. initContent builds the views once,
 * then resume reloads preferences, resets the round and registers the accelerometer, which pause
 * unregisters. Touches first pass through a touch filter that may rewrite their action before
 * onTouchEvent sees them. Sounds, vibration, an optional camera flash and an optional sensor
 * overlay give feedback.
 */
package com.dorlavia.corkscrew;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.camera.flash.FlashMode;
import com.dorlavia.corkscrew.free.Preferences;
import com.dorlavia.corkscrew.free.R;

import java.util.Random;

import unnamed.ActionClickListener;
import unnamed.ActivitySetup;
import unnamed.BaseActivity;
import unnamed.BasePreferenceActivity;
import unnamed.BottleView;
import unnamed.Dimensions;
import unnamed.FiveRegionLayout;
import unnamed.FlashController;
import unnamed.GestureListener;
import unnamed.OverlayView;
import unnamed.SensorHandler;
import unnamed.SoundPlayer;
import unnamed.TouchFilter;

public class MainActivity extends BaseActivity implements GestureListener {
    /**
     * Shared by all instances; picks a random index into the primary or secondary sound array each
     * time a sound plays.
     */
    private static final Random random = new Random();

    /**
     * A round goes from PREQUICK, counting strokes, to PREPOP once onMotionEnd sees quickCount
     * reach popTarget, then to POP after a pop tap; a tap after the pop animation finishes returns
     * it to PREQUICK.
     */
    enum STATE {
        PREQUICK, QUICK, PREPOP, POP
    }

    /**
     * Turns the flash off again
     */
    private final Runnable flashOffTask = new Runnable() {
        @Override
        public final void run() {
            // Posted 150 ms after the flash is turned on in onPopTap, so the flash lasts about
            // that long.
            FlashController.getInstance(MainActivity.this).setFlashOn(false);
        }
    };
    /**
     * Number of strokes needed before the cork can pop
     */
    int popTarget;

    /**
     * Root container view
     */
    private FrameLayout rootLayout;
    /**
     * Overlay added on request
     */
    private OverlayView overlayView;
    /**
     * Holds the button row and corkscrew at its center; resume sets its background to transparent
     * or to the preferred color.
     */
    protected FiveRegionLayout gameView;
    /**
     * Draws the corkscrew; its ready and popFinished flags gate strokes and taps, and
     * reset(popTarget) starts a new round.
     */
    private BottleView corkscrewView;
    /**
     * Holds the corkscrew view
     */
    private LinearLayout corkscrewLayout;
    /**
     * Current state of the game
     */
    STATE state;
    /**
     * Number of strokes counted since the last pop
     */
    int quickCount;

    /**
     * Plays the sound effects
     */
    private SoundPlayer soundPlayer;
    /**
     * Can be null; onImpact checks it before vibrating.
     */
    private Vibrator vibrator;
    private SensorHandler sensorHandler;
    /**
     * Passes the latest sensor value to the overlay
     */
    private final Runnable overlayTask = new Runnable() {
        @Override
        public final void run() {
            // Copies the field to a local so the null check and the update use the same overlay.
            OverlayView overlay = overlayView;
            if (overlay != null) {
                overlay.update(sensorHandler.level);
            }
        }
    };
    private TouchFilter touchFilter;

    @Override
    public final void onGameEvent(int event) {
        // Only event 1 pops; any other event code is ignored.
        if (event != 1) {
            return;
        }
        onPopTap();
    }

    @Override
    public final void setOverlayVisible(boolean overlayVisible) {
        if (overlayVisible) {
            // The shared counter is set back to zero before each new overlay is created.
            OverlayView.counter = 0;
            overlayView = new OverlayView(this);
            rootLayout.addView(overlayView);
        }
        else {
            // Once the field is null, onUpdate stops posting overlayTask.
            rootLayout.removeView(overlayView);
            overlayView = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivitySetup.apply(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initContent() {
        super.initContent();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        soundPlayer = new SoundPlayer(this);
        soundPlayer.load(BasePreferenceActivity.PRIMARY_SOUND);
        soundPlayer.load(BasePreferenceActivity.SECONDARY_SOUND);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Sensor callbacks are wired to the same game methods as touches: a strong shake taps, a
        // shake counts a stroke, and the end of a motion checks whether enough strokes were
        // counted.
        sensorHandler = new SensorHandler(this, preferences) {
            /**
             * Refreshes the overlay if it is shown
             */
            @Override
            public final void onUpdate() {
                if (overlayView != null) {
                    // Posts to the UI thread because the overlay is a view and may only be updated
                    // there.
                    runOnUiThread(overlayTask);
                }
            }

            @Override
            public final void onStrongShake() {
                onPopTap();
            }

            @Override
            public final void onShake() {
                onImpact();
            }

            /**
             * Gets ready to pop once enough strokes were counted
             */
            @Override
            public final void onMotionEnd() {
                // POP is left only through onPopTap. PREPOP is kept once reached, because
                // quickCount is only cleared at a pop.
                if (state != STATE.POP) {
                    if (quickCount >= popTarget) {
                        state = STATE.PREPOP;
                    }
                    else if (state != STATE.PREPOP) {
                        state = STATE.PREQUICK;
                    }
                }
            }
        };

        corkscrewView = new BottleView(this, Application.getContainer(this));
        corkscrewLayout = Style.createLinearLayout(this);
        corkscrewLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Weight 1 lets the corkscrew take all the remaining height.
        corkscrewLayout.addView(corkscrewView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        int padding = Dimensions.dpToPx(this, 15);
        int innerPadding = Dimensions.dpToPx(this, 15);
        int iconSize = Dimensions.dpToPx(this, 30);
        LinearLayout layout = Style.createLinearLayout(this);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView iv;
        // Each icon button is 60 by 60 dp: a 30 dp icon plus 15 dp padding plus 15 dp inner
        // padding for the width, and 15 dp padding on top and bottom for the height. The inner
        // padding sits on the side facing the middle of the row.
        iv = createIconButton(R.drawable.ic_action_pref, iconSize + padding + innerPadding, iconSize + padding + padding);
        iv.setOnClickListener(new ActionClickListener(this, 1));
        iv.setOnTouchListener(new BaseActivity.ButtonTouchListener(this));
        iv.setPadding(padding, padding, innerPadding, padding);
        layout.addView(iv);

        // An empty spacer with weight 1 takes the free width, pushing the apps button to the right
        // end of the row.
        layout.addView(Style.createLinearLayout(this), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        if (isAppsButtonEnabled()) {
            iv = createIconButton(R.drawable.ic_action_apps, iconSize + padding + innerPadding, iconSize + padding + padding);
            iv.setOnClickListener(new ActionClickListener(this, 0));
        }
        else {
            iv = null;
        }
        // appsButton stays null when the apps button is disabled, and the null check below then
        // keeps it out of the row.
        appsButton = iv;
        if (appsButton != null) {
            appsButton.setPadding(innerPadding, padding, padding, padding);
            layout.addView(appsButton);
        }
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.TOP);

        // The FrameLayout stacks the button row over the corkscrew, so the buttons sit at the top
        // without shrinking it.
        FrameLayout container = new FrameLayout(this);
        container.addView(corkscrewLayout);
        container.addView(layout);

        gameView = new FiveRegionLayout(this);
        gameView.setCenter(container);
        rootLayout = new FrameLayout(this);
        initRootLayout(rootLayout);
        rootLayout.addView(gameView);
        setContentView(rootLayout);
        // The activity is both context and gesture listener for the filter, which
        // dispatchTouchEvent consults before each touch.
        touchFilter = new TouchFilter(this, this);
        touchFilter.maxDelay = 1000;
    }

    @Override
    protected final boolean isSensorEnabled() {
        return true;
    }

    @Override
    protected final FlashMode getFlashMode() {
        return BasePreferenceActivity.flashMode;
    }

    @Override
    public final void pause() {
        super.pause();
        // Stops accelerometer updates while paused; resume registers the same listener again.
        sensorHandler.sensorManager.unregisterListener(sensorHandler.sensorListener,
                sensorHandler.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
    }

    @Override
    public final void resume() {
        super.resume();
        // Every resume starts a fresh round with the preferred number of strokes, so progress in a
        // round is lost when the activity pauses.
        popTarget = BasePreferenceActivity.getPopCount(preferences);
        corkscrewView.reset(popTarget);
        quickCount = 0;
        state = STATE.PREQUICK;
        sensorHandler.triggered = false;
        // Sensitivities are read as multiples of gravity and converted to m/s²; for example, a
        // value of 2 gives about 19.6.
        sensorHandler.minAcceleration = BasePreferenceActivity.getLowSensitivity(sensorHandler.preferences) * SensorManager.GRAVITY_EARTH;
        sensorHandler.maxAcceleration = SensorManager.GRAVITY_EARTH * BasePreferenceActivity.getHighSensitivity(sensorHandler.preferences);
        // Paired with the unregister in pause, so the accelerometer is only listened to
        // while the activity is resumed.
        sensorHandler.sensorManager.registerListener(sensorHandler.sensorListener,
                sensorHandler.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        if (BasePreferenceActivity.isBackgroundTransparent(preferences)) {
            gameView.setBackgroundColor(Color.TRANSPARENT);
        }
        else {
            gameView.setBackgroundColor(BasePreferenceActivity.getBackgroundColor(preferences));
        }
    }


    /**
     * Touching works like the sensor: after a pop it resets the corkscrew, else it counts a stroke.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Each DOWN and each MOVE event counts, so a drag produces many strokes; UP and CANCEL are
        // ignored here, which is how the filter's rewrites keep events from counting.
        if (action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_MOVE) {
            if (state == STATE.POP) {
                onPopTap();
            }
            else {
                onImpact();
            }
        }
        return true;
    }

    /**
     * Lets the touch filter rewrite the event action before it is dispatched.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TouchFilter filter = touchFilter;
        // The gesture detector sees every event first, even ones that are then cancelled.
        if (filter.enabled) {
            boolean handled = filter.gestureDetector.onTouchEvent(ev);
            // A pointer count of 1 cancels every event, so onTouchEvent never counts a stroke while it is set.
            if (filter.pointerCount == 1) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
            else if (filter.pointerCount == 2) {
                // An action value of -13 is turned into ACTION_UP, which onTouchEvent ignores.
                if (ev.getAction() == -13) {
                    ev.setAction(MotionEvent.ACTION_UP);
                }
                else if (handled) {
                    // Events the detector handled become CANCEL, so a gesture does not also count
                    // as a stroke.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                else if (filter.firstTouch) {
                    // The first unhandled event with two pointers is forced to DOWN; firstTouch
                    // then stays false, so later events keep their own action.
                    ev.setAction(MotionEvent.ACTION_DOWN);
                    filter.firstTouch = false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Opens settings
     */
    @Override
    protected void openSettings() {
        startActivity(new Intent(this, Preferences.class));
    }


    /**
     * After a pop, resets the corkscrew. When the cork is ready, pops it with a sound
     * and, if enabled, a short flash.
     */
    public final void onPopTap() {
        // The two blocks are not exclusive by else, but the first one leaves the state at
        // PREQUICK, so one call can never both reset the corkscrew and pop the cork.
        if (soundPlayer != null && state == STATE.POP && corkscrewView.popFinished) {
            // Plays a random primary sound, then reset rebuilds the corkscrew for the same
            // popTarget.
            soundPlayer.play(BasePreferenceActivity.PRIMARY_SOUND[random.nextInt(BasePreferenceActivity.PRIMARY_SOUND.length)]);
            corkscrewView.reset(popTarget);
            state = STATE.PREQUICK;
        }

        // The corkscrew view must also be ready, so a tap in PREPOP before it is ready does
        // nothing.
        if (soundPlayer != null && state == STATE.PREPOP && corkscrewView.ready) {
            soundPlayer.play(BasePreferenceActivity.SECONDARY_SOUND[random.nextInt(BasePreferenceActivity.SECONDARY_SOUND.length)]);
            quickCount = 0;
            state = STATE.POP;
            // Starts the pop animation at progress 0 with direction -1, and invalidate makes the
            // view redraw with these values.
            corkscrewView.popProgress = 0.0F;
            corkscrewView.direction = -1;
            corkscrewView.invalidate();

            // The flash turns on and flashOffTask is posted on the corkscrew view, so it turns off
            // about 150 ms later.
            if (BasePreferenceActivity.isFlashEnabled(preferences)) {
                FlashController.getInstance(this).setFlashOn(true);
                corkscrewView.postDelayed(flashOffTask, 150);
            }
        }
    }

    /**
     * Vibrates if the cork is ready to pop, otherwise counts one stroke.
     */
    public final void onImpact() {
        // In PREPOP with a ready corkscrew, a stroke only vibrates for 200 ms to signal that the
        // cork can pop; quickCount does not grow.
        if (corkscrewView.ready && state == STATE.PREPOP
                && BasePreferenceActivity.isVibrationEnabled(preferences)) {
            if (vibrator != null) {
                try {
                    vibrator.vibrate(200);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: with popTarget 3, three strokes in PREQUICK bring quickCount to 3, and the next
        // onMotionEnd moves the state to PREPOP.
        if (soundPlayer != null && state == STATE.PREQUICK && corkscrewView.ready) {
            corkscrewView.setTwisting(true);
            soundPlayer.play(BasePreferenceActivity.PRIMARY_SOUND[random.nextInt(BasePreferenceActivity.PRIMARY_SOUND.length)]);
            quickCount ++;
        }
    }
}
