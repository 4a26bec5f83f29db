/*
 * Tests the game screen of com.dorlavia.corkscrew.MainActivity, opened by an explicit intent on a
 * device with a camera. Touches, accelerometer readings and direct calls to onGameEvent move the
 * game through its states (PREQUICK, PREPOP, POP). Counts, sounds and the camera light are checked
 * along the way. Private views and the sound player are reached through reflection, and the
 * assertions depend on the state the game keeps in quickCount, popTarget, state and the corkscrew
 * view.
 */
package com.dorlavia.corkscrew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorlavia.corkscrew.free.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import unnamed.BasePreferenceActivity;
import unnamed.BottleView;
import unnamed.OverlayView;
import unnamed.SoundPlayer;

/**
 * The other version's game screen, opened by an explicit intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherGameScreenTest {
    private MainActivity game;
    private BottleView corkscrew;

    @Before
    public void open() {
        Host.device(true);
        game = Robolectric.buildActivity(MainActivity.class, new Intent(Host.context(), MainActivity.class)).setup().get();
        // corkscrewView is private, so it is read by field name; renaming the field breaks this
        // lookup at run time.
        corkscrew = ReflectionHelpers.getField(game, "corkscrewView");
        assertTrue(corkscrew.ready);
    }

    private boolean played(int[] sounds) {
        // The sound player is reached through the private soundPlayer field, and its pool through
        // the shadow that records which resources played.
        SoundPlayer player = ReflectionHelpers.getField(game, "soundPlayer");
        // True as soon as any one of the given sound ids was played; an empty array gives false.
        for (int sound : sounds) {
            if (shadowOf(player.soundPool).wasResourcePlayed(sound)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void touchesTwistAndCount() {
        Host.touch(game, MotionEvent.ACTION_DOWN);
        Host.touch(game, MotionEvent.ACTION_MOVE);
        // A down and a move each count as one twist, so the count and the bottle's turn count are
        // both 2.
        assertEquals(2, game.quickCount);
        assertEquals(2, corkscrew.turnCount);
        assertTrue(played(BasePreferenceActivity.PRIMARY_SOUND));
    }

    @Test
    public void shakesTwistThenPopWithSoundAndFlash() {
        // A first quiet upright reading, so the detector is running before the jolts.
        Host.shake(0, 9.8f, 0);
        for (int i = 0; i < game.popTarget; i++) {
            // Alternates 10.5 on x with 0, so consecutive readings differ sideways; after
            // popTarget readings the test expects four twists counted and the game still in
            // PREQUICK.
            Host.shake(i % 2 == 0 ? 10.5f : 0, 9.8f, 0);
        }
        assertEquals(4, game.quickCount);
        assertEquals(MainActivity.STATE.PREQUICK, game.state);
        // Two quiet readings after the twists move the game to PREPOP.
        Host.shake(0, 9.8f, 0);
        Host.shake(0, 9.8f, 0);
        assertEquals(MainActivity.STATE.PREPOP, game.state);
        // A strong upward reading pops, which plays the second sound and turns the light on.
        Host.shake(0, 30, 0);
        assertEquals(MainActivity.STATE.POP, game.state);
        assertTrue(played(BasePreferenceActivity.SECONDARY_SOUND));
        assertTrue(Host.lightOn());
        // The flash lasts less than 150 ms, after which the light is off again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertFalse(Host.lightOn());
    }

    @Test
    public void gestureOnePopsAndATouchAfterThePopResets() {
        // Sets the state directly, so event 1 and event 2 can be tested without shaking first.
        game.state = MainActivity.STATE.PREPOP;
        game.onGameEvent(2);
        assertEquals(MainActivity.STATE.PREPOP, game.state);
        game.onGameEvent(1);
        assertEquals(MainActivity.STATE.POP, game.state);
        // Runs the pop to its end, so the next touch counts as a reset rather than a twist.
        GameScreenTest.finishPop(corkscrew);
        Host.touch(game, MotionEvent.ACTION_DOWN);
        assertEquals(MainActivity.STATE.PREQUICK, game.state);
        // The reset also sets the bottle's turns back to four.
        assertEquals(4, corkscrew.maxTurns);
    }

    @Test
    public void settingsIconOpensTheSettingsScreen() {
        // The settings icon is the first child of the second child of the centre container's first
        // view.
        ViewGroup root = (ViewGroup) game.gameView.getCenterContainer().getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(Preferences.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void overlayFollowsTheReadingsAndHides() {
        FrameLayout root = ReflectionHelpers.getField(game, "rootLayout");
        game.setOverlayVisible(true);
        // The overlay is added as the top (last) child of the root layout.
        OverlayView overlay = (OverlayView) root.getChildAt(root.getChildCount() - 1);
        Host.shake(0, 9.8f, 0);
        Host.shake(0, 12.8f, 4);
        // The expected 5.00 matches the length of the change (0, 3, 4) between the two readings.
        assertEquals("5.00", overlay.getText().toString());
        game.setOverlayVisible(false);
        // Hiding detaches the overlay from the layout.
        assertNull(overlay.getParent());
    }
}
