/*
 * Drives the free MainActivity under Robolectric through screen setup, settings, touches and the
 * pop. Each test calls Host.device first and writes any settings through Host.settings. It then
 * builds a fresh activity with start, so whatever was committed is in place when the activity
 * resumes. Sounds are checked on the shadow of the activity's SoundPool and vibration on the
 * shadow Vibrator. The BottleView's fields are read directly.
 */
package com.dorlavia.corkscrew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dorlavia.android.util.camera.flash.FlashMode;
import com.dorlavia.corkscrew.free.Preferences;
import com.dorlavia.corkscrew.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.AdConsent;
import unnamed.BasePreferenceActivity;
import unnamed.BottleView;
import unnamed.CameraPreview;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * setup takes the activity from creation through resume, so the settings have been read before
     * the test inspects it.
     */
    static com.dorlavia.corkscrew.free.MainActivity start() {
        return Robolectric.buildActivity(com.dorlavia.corkscrew.free.MainActivity.class).setup().get();
    }

    /**
     * True if any id in the array has been played on the activity's SoundPool at any time so far.
     */
    static boolean played(BaseGameActivity game, int[] sounds) {
        for (int sound : sounds) {
            if (shadowOf(game.soundPlayer.soundPool).wasResourcePlayed(sound)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the corkscrew until the pop has finished.
     */
    static void finishPop(BottleView view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // Capped at 30 draws, so a pop that never ends fails the assert instead of hanging.
        for (int i = 0; i < 30 && !view.popFinished; i++) {
            view.draw(canvas);
        }
        assertTrue(view.popFinished);
    }

    @Test
    public void showsCorkscrewIconsBannerAndCameraPreview() {
        Host.device(true);
        com.dorlavia.corkscrew.free.MainActivity game = start();
        // With a camera, the preview is child 0 and is drawn first; the game view is child 1.
        assertTrue(game.rootLayout.getChildAt(0) instanceof CameraPreview);
        assertSame(game.gameView, game.rootLayout.getChildAt(1));
        assertTrue(game.corkscrewView.ready);
        assertNotNull(game.corkscrewView.bottleBitmap);
        assertNotNull(game.appsButton);
        assertEquals("Ad", ((TextView) game.gameView.getBottomContainer().getChildAt(0)).getText());
        assertTrue(AdConsent.INSTANCE.initialized);
        game.gameView.setVisibility(android.view.View.GONE);
        assertEquals(android.view.View.GONE, game.gameView.getVisibility());
    }

    @Test
    public void noCameraPreviewWithoutCamera() {
        Host.device(false);
        com.dorlavia.corkscrew.free.MainActivity game = start();
        assertNull(game.cameraView);
        // Without a camera, cameraView stays null and the game view moves to index 0.
        assertSame(game.gameView, game.rootLayout.getChildAt(0));
    }

    @Test
    public void resumeReadsTheSettings() {
        Host.device(false);
        // Committed before start, so the first resume reads them.
        Host.settings().putInt("quick.count", 6).putInt("quick.detection", 150).putInt("pop.detection", 200)
                .putBoolean("background.transparent", false).putInt("background.color", Color.RED).commit();
        com.dorlavia.corkscrew.free.MainActivity game = start();
        assertEquals(6, game.quickCount);
        assertEquals(6, game.corkscrewView.maxTurns);
        // The expected thresholds equal the percentages times standard gravity: 1.5 × 9.80665 ≈
        // 14.71 and 2 × 9.80665 ≈ 19.61.
        assertEquals(14.71f, game.sensorState.quickThreshold, 0.01f);
        assertEquals(19.61f, game.sensorState.popThreshold, 0.01f);
        assertEquals(Color.RED, ((ColorDrawable) game.gameView.getBackground()).getColor());
        BottleView view = game.corkscrewView;
        // The span from startOffset to endOffset, divided by 19 and then by the quick count of 6.
        assertEquals((view.endOffset - view.startOffset) / 19F / 6, view.rotationIncrement, 0.0001f);
    }

    @Test
    public void touchTwistsOneTurnWithATwistSound() {
        Host.device(false);
        com.dorlavia.corkscrew.free.MainActivity game = start();
        assertEquals(MainActivity.STATE.PREQUICK, game.state);
        // One down-move-up gesture; afterwards both counters read 2 and only the primary sound has
        // played.
        Host.touch(game, MotionEvent.ACTION_DOWN);
        Host.touch(game, MotionEvent.ACTION_MOVE);
        Host.touch(game, MotionEvent.ACTION_UP);
        assertEquals(2, game.popCount);
        assertEquals(2, game.corkscrewView.turnCount);
        assertTrue(game.corkscrewView.turning);
        assertTrue(played(game, BasePreferenceActivity.PRIMARY_SOUND));
        assertFalse(played(game, BasePreferenceActivity.SECONDARY_SOUND));
    }

    @Test
    public void touchBeforeThePopVibratesWhenTheVibratorIsOn() {
        Host.device(false);
        com.dorlavia.corkscrew.free.MainActivity game = start();
        Vibrator vibrator = game.getSystemService(Vibrator.class);
        // Set directly to reach the step before the pop without twisting.
        game.state = MainActivity.STATE.PREPOP;
        Host.touch(game, MotionEvent.ACTION_DOWN);
        // In this state a touch only vibrates, for 200 ms, and adds no pop.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertEquals(0, game.popCount);

        // A new activity is built so it reads the vibrator setting as off.
        Host.settings().putBoolean("vibrator", false).commit();
        game = start();
        game.state = MainActivity.STATE.PREPOP;
        // Idling 300 ms lets the first 200 ms vibration run out, so isVibrating can only reflect
        // the new touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Host.touch(game, MotionEvent.ACTION_DOWN);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void popSoundsFlashesThenATouchResets() {
        Host.device(true);
        com.dorlavia.corkscrew.free.MainActivity game = start();
        game.state = MainActivity.STATE.PREPOP;
        // Called directly to trigger the pop.
        game.onPopTap();
        assertEquals(MainActivity.STATE.POP, game.state);
        assertEquals(-1, game.corkscrewView.direction);
        assertTrue(played(game, BasePreferenceActivity.SECONDARY_SOUND));
        // With a camera and the default flash setting, the light comes on and is off again within
        // 150 ms of looper time.
        assertTrue(Host.lightOn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(Host.lightOn());

        // Before the cork is out a touch does nothing; after, it resets.
        Host.touch(game, MotionEvent.ACTION_DOWN);
        assertEquals(MainActivity.STATE.POP, game.state);
        // popProgress must then equal maxOffset exactly, with a delta of 0.
        finishPop(game.corkscrewView);
        assertEquals(game.corkscrewView.maxOffset, game.corkscrewView.popProgress, 0f);
        // Only this touch, made after popFinished, resets the round.
        Host.touch(game, MotionEvent.ACTION_DOWN);
        assertEquals(MainActivity.STATE.PREQUICK, game.state);
        assertFalse(game.corkscrewView.popFinished);
        assertEquals(1, game.corkscrewView.direction);
        assertTrue(played(game, BasePreferenceActivity.PRIMARY_SOUND));
    }

    @Test
    public void popLeavesTheLightOffUnlessTheFlashModeIsFlash() {
        Host.device(true);
        // Flash mode OFF is stored before start, so the pop must leave the light off even though a
        // camera exists.
        Host.settings().putString("flash.mode", FlashMode.OFF.name()).commit();
        com.dorlavia.corkscrew.free.MainActivity game = start();
        game.state = MainActivity.STATE.PREPOP;
        game.onPopTap();
        assertEquals(MainActivity.STATE.POP, game.state);
        assertFalse(Host.lightOn());
    }

    @Test
    public void iconsOpenTheSettingsAndTheMakersApps() {
        Host.device(false);
        com.dorlavia.corkscrew.free.MainActivity game = start();
        // The icon bar is the second child of the center container's first child; its child 0
        // opens the settings and its child 2 shows the apps icon.
        android.view.ViewGroup bar = (android.view.ViewGroup) ((android.view.ViewGroup) game.gameView.getCenterContainer().getChildAt(0)).getChildAt(1);
        bar.getChildAt(0).performClick();
        assertEquals(Preferences.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        game.appsButton.performClick();
        Intent apps = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apps.getAction());
        assertTrue(apps.getDataString().startsWith("market://"));
        assertEquals(R.drawable.ic_action_apps, shadowOf(((android.widget.ImageView) bar.getChildAt(2)).getDrawable()).getCreatedFromResId());
    }
}
