/*
 * Tests the accelerometer detection in the free game screen on a device without a camera, using
 * readings fed through Host. A reading counts as a twist or a pop only after the detector has been
 * started by a first reading. Thresholds and the twist count come from the stored settings and are
 * read when the game is built. A two-finger horizontal swipe shows or hides the readings overlay,
 * and swipe and send assemble those multi-pointer touch sequences.
 */
package com.dorlavia.corkscrew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.dorlavia.corkscrew.free.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BasePreferenceActivity;
import unnamed.OverlayView;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {
    private MainActivity game;

    @Before
    public void startGame() {
        Host.device(false);
        // The game is built after device, so it registers with the accelerometer that device
        // added.
        game = GameScreenTest.start();
    }

    /**
     * Ten quiet readings, the phone upright, then one reading.
     */
    private void jolt(float x, float y, float z) {
        // The quiet readings come first, so every jolt follows the same history and only the last
        // reading decides what happens.
        for (int i = 0; i < 10; i++) {
            Host.shake(0, 9.8f, 0);
        }
        Host.shake(x, y, z);
    }

    @Test
    public void firstReadingOnlyArmsTheDetector() {
        // Even a strong sideways first reading only starts the detector: no pop is counted and no
        // sample is kept.
        Host.shake(40, 9.8f, 0);
        assertEquals(0, game.popCount);
        assertEquals(0, game.sensorState.sampleCount);
        assertTrue(game.sensorState.started);
    }

    @Test
    public void sideJoltsTwistQuietGivesPrepopUpwardJoltPops() {
        // quickCount is the number of twists needed; here it is 4, and the twists alternate
        // between a 25 jolt on x and one on z.
        for (int turn = 0; turn < game.quickCount; turn++) {
            jolt(turn % 2 == 0 ? 25 : 0, 9.8f, turn % 2 == 0 ? 0 : 25);
        }
        assertEquals(4, game.popCount);
        assertEquals(4, game.corkscrewView.turnCount);
        assertTrue(GameScreenTest.played(game, BasePreferenceActivity.PRIMARY_SOUND));
        // One more quiet reading after the last twist moves the game to PREPOP.
        Host.shake(0, 9.8f, 0);
        assertEquals(com.dorlavia.corkscrew.MainActivity.STATE.PREPOP, game.state);
        // A downward jolt that a larger sideways one beats does not pop.
        jolt(-40, -20, 0);
        assertEquals(com.dorlavia.corkscrew.MainActivity.STATE.PREPOP, game.state);
        // An upward jolt with nothing sideways to beat it pops, and the second sound plays.
        jolt(0, 40, 0);
        assertEquals(com.dorlavia.corkscrew.MainActivity.STATE.POP, game.state);
        assertTrue(GameScreenTest.played(game, BasePreferenceActivity.SECONDARY_SOUND));
    }

    @Test
    public void quietReadingsBeforeQuickCountStayPrequickAndWeakJoltsDoNothing() {
        // A sideways 8 and an upward 19 both stay below the default thresholds, so nothing is
        // counted.
        jolt(8, 9.8f, 0);
        jolt(0, 19, 0);
        assertEquals(0, game.popCount);
        assertEquals(com.dorlavia.corkscrew.MainActivity.STATE.PREQUICK, game.state);
    }

    @Test
    public void thresholdsComeFromTheSettings() {
        // A quick threshold of 300 is written before a new game is built, because the thresholds
        // are read when the game starts; the 25 jolt that counts under the defaults then counts
        // nothing.
        Host.settings().putInt("quick.detection", 300).commit();
        game = GameScreenTest.start();
        jolt(25, 9.8f, 0);
        assertEquals(0, game.popCount);
    }

    @Test
    public void overlayFollowsTheReadingsAndHides() {
        game.setOverlayVisible(true);
        OverlayView overlay = game.overlayView;
        assertSame(game.rootLayout, overlay.getParent());
        Host.shake(0, 9.8f, 0);
        Host.shake(3, 4, 0);
        // OverlayView.counter is static, so it reflects every overlay the test process created;
        // the test expects 1 here.
        assertEquals(1, OverlayView.counter);
        // The reading (3, 4, 0) has length 5, shown with two decimals.
        assertEquals("5.00", overlay.getText().toString());
        game.setOverlayVisible(false);
        // Hiding both detaches the overlay and drops the game's reference to it.
        assertNull(game.overlayView);
        assertNull(overlay.getParent());
    }

    /**
     * A swipe of the fingers along x (or y), 60 a step, 20 ms a step.
     */
    private void swipe(int fingers, boolean horizontal) {
        // Each finger gets id i and starts at x 40, 40 px below the previous finger on y.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 40;
            coords[i].y = 100 + 40 * i;
        }
        long down = android.os.SystemClock.uptimeMillis();
        send(down, down, MotionEvent.ACTION_DOWN, 1, properties, coords);
        if (fingers > 1) {
            // The second finger is announced as pointer index 1, shifted into the action bits.
            send(down, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, properties, coords);
        }
        // Four moves of 60 px each, 240 px in all, 20 ms apart; the fingers lift at 90 ms.
        for (int step = 1; step <= 4; step++) {
            for (MotionEvent.PointerCoords c : coords) {
                if (horizontal) c.x += 60; else c.y += 60;
            }
            send(down, down + 20 * step, MotionEvent.ACTION_MOVE, fingers, properties, coords);
        }
        if (fingers > 1) {
            send(down, down + 90, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fingers, properties, coords);
        }
        send(down, down + 90, MotionEvent.ACTION_UP, 1, properties, coords);
    }

    private void send(long down, long time, int action, int count, MotionEvent.PointerProperties[] p, MotionEvent.PointerCoords[] c) {
        // Builds a multi-pointer event with metaState and buttonState 0, x and y precision 1, and
        // device id, edge flags, source and flags all 0.
        game.dispatchTouchEvent(MotionEvent.obtain(down, time, action, count, p, c, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void twoFingerHorizontalSwipeShowsAndHidesTheOverlay() {
        // The first two-finger horizontal swipe shows the overlay, and a second one hides it
        // again.
        swipe(2, true);
        assertSame(game.rootLayout, game.overlayView.getParent());
        swipe(2, true);
        assertNull(game.overlayView);
    }

    @Test
    public void oneFingerOrVerticalSwipesAreNotCaught() {
        // Neither a one-finger swipe nor a vertical one toggles the overlay.
        swipe(1, true);
        swipe(2, false);
        assertNull(game.overlayView);
        assertFalse(game.overlayVisible);
    }
}
