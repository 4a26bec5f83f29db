/*
 * Plays the help video the way the settings screen starts it, then checks how the video is sized,
 * what the skip text does, and how the screen ends. play registers a 5000 ms video with the shadow
 * media player and starts the video from a Preferences screen. It then builds PHelpVideoActivity
 * from the intent that screen fired and advances the main looper so playback starts. The tests
 * then drive the main looper clock through idle to reach the moments where the skip text appears
 * or the video ends.
 */
package com.dorlavia.corkscrew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dorlavia.android.util.video.PHelpVideoActivity;
import com.dorlavia.corkscrew.free.Preferences;
import com.dorlavia.corkscrew.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HelpVideoTest {

    /**
     * The help video as Application.startHelpVideo opens it from the settings, the video 5 s long.
     */
    private PHelpVideoActivity play(Class<?> next) {
        // ShadowMediaPlayer only knows media it was told about: MediaInfo(5000, 100) gives a 5000
        // ms duration and a 100 ms preparation delay, keyed by the same raw-resource URI the
        // activity builds from its resource id.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.context(),
                Uri.parse("android.resource://com.dorlavia.corkscrew.free/raw/" + R.raw.help_video)), new ShadowMediaPlayer.MediaInfo(5000, 100));
        Preferences settings = Robolectric.buildActivity(Preferences.class).setup().get();
        // The next class travels with the intent, so it decides what starts after the video; null
        // means nothing does.
        Application.startHelpVideo(settings, next);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        PHelpVideoActivity video = Robolectric.buildActivity(PHelpVideoActivity.class, intent).setup().get();
        // 200 ms is past the 100 ms preparation delay, so the player is prepared and playing when
        // the test gets the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return video;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void assertFitted(PHelpVideoActivity video, int videoWidth, int videoHeight, int width, int height) {
        // Calls the size listener directly with the video's own size, then idles 10 ms so the
        // layout pass that resizes the view runs before its width and height are read.
        video.videoView.sizeChangedListener.onVideoSizeChanged(video.videoView.mediaPlayer, videoWidth, videoHeight);
        idle(10);
        assertEquals(width, video.videoView.getWidth());
        assertEquals(height, video.videoView.getHeight());
    }

    @Test
    public void playsTheVideoWithinItsBoundsAndTheRoomAndClearsTheLoadingOverlay() {
        // Robolectric's default screen, 320 px wide: the room is narrower than the 640 x 360 bound.
        PHelpVideoActivity video = play(null);
        // By this point the loading spinner has stopped, and both it and its backdrop are hidden.
        assertTrue(video.videoView.isPlaying());
        assertNull(video.skipOverlay.spinner.getAnimation());
        assertEquals(View.INVISIBLE, video.skipOverlay.spinner.getVisibility());
        assertEquals(View.INVISIBLE, video.skipOverlay.background.getVisibility());
        // 1280 x 720 in a 320 px room scales by 0.25 to 320 x 180, and a square 640 x 640 becomes
        // 320 x 320, so the room, not the 640 x 360 bound, limits the size.
        assertFitted(video, 1280, 720, 320, 180);
        assertFitted(video, 640, 640, 320, 320);

        // The new qualifiers only reach activities built afterwards, hence a second play.
        RuntimeEnvironment.setQualifiers("w800dp-h600dp");
        video = play(null);
        // With room to spare, the 640 x 360 bound limits the size: a square fills the 360 height
        // (360 x 360), and 1920 x 1080 scales by 1/3 to exactly 640 x 360.
        assertFitted(video, 1280, 1280, 360, 360);
        assertFitted(video, 1920, 1080, 640, 360);
    }

    @Test
    public void aTouchLeavesOnlyAfterSkipShowsThenStartsTheNextScreen() {
        PHelpVideoActivity video = play(com.dorlavia.corkscrew.free.MainActivity.class);
        // The skip text is the second child of the video view's great-grandparent; this reaches it
        // by that position in the layout.
        View skip = ((android.view.ViewGroup) video.videoView.getParent().getParent().getParent()).getChildAt(1);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        // The skip text takes the style's text colour.
        assertEquals(android.graphics.Color.WHITE, ((android.widget.TextView) skip).getCurrentTextColor());
        // Before the skip text shows, neither a touch nor the back key ends the screen.
        Host.touch(video, MotionEvent.ACTION_DOWN);
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(video.isFinishing());
        // 3000 ms after playback began is enough for the skip text to appear.
        idle(3000);
        assertEquals(View.VISIBLE, skip.getVisibility());
        Host.touch(video, MotionEvent.ACTION_DOWN);
        assertTrue(video.isFinishing());
        // Leaving releases the player, which shows as a null mediaPlayer.
        assertNull(video.videoView.mediaPlayer);
        // The class passed to play is the one started on leaving.
        assertEquals(com.dorlavia.corkscrew.free.MainActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSkipTextOrTheEndLeavesWithoutReopeningTheCaller() {
        PHelpVideoActivity video = play(Preferences.class);
        // Waits for the skip text, then clicks it directly instead of touching the screen.
        idle(3000);
        ((android.view.ViewGroup) video.videoView.getParent().getParent().getParent()).getChildAt(1).performClick();
        assertTrue(video.isFinishing());
        // With Preferences as the caller, leaving starts nothing, so the settings screen below is
        // simply uncovered.
        assertNull(shadowOf(video).getNextStartedActivity());

        video = play(null);
        // 5000 ms plus the 200 ms idled in play runs past the video's end, which finishes the
        // screen on its own.
        idle(5000);
        assertTrue(video.isFinishing());
    }
}
