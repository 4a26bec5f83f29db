/*
 * Checks under Robolectric that a subclass of AnimatedView shows the frames its own configuration
 * lists, once, and then ends. The test measures the view and lays it out at a fixed size. It then
 * advances the main looper in steps, draws after each one and collects getImageLevel into a
 * string.
 */
package com.dorlavia.android.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.dorlavia.corkscrew.Host;
import com.dorlavia.corkscrew.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnimatedViewTest {

    @Test
    public void subclassPlaysTheFramesItsConfigurationNames() {
        AnimatedView view = new AnimatedView(Host.context(), null) {
            @Override
            public Configuration createConfiguration() {
                Configuration configuration = new Configuration();
                configuration.frameIds = new int[] { R.drawable.c1_0, R.drawable.c1_1, R.drawable.c1_2, R.drawable.c1_3 };
                configuration.frameCount = 4;
                configuration.playMode = Configuration.PLAY_MODE.NORMAL;
                configuration.repeatCount = 1;
                configuration.autoStart = true;
                configuration.width = -1;
                configuration.height = -1;
                return configuration;
            }
        };
        // Exact 60 by 150 specs; the scaled width is expected to equal the full 60.
        view.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 60, 150);
        assertEquals(60, view.getViewScaleResult().width);
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 150, Bitmap.Config.ARGB_8888));
        StringBuilder levels = new StringBuilder();
        // Five 260 ms steps give "0123-1": the four frame levels, then -1 once the single repeat
        // has finished.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(260));
            view.draw(canvas);
            levels.append(view.getImageLevel());
        }
        assertEquals("0123-1", levels.toString());
        assertTrue(view.finished);
        // After stop, a further draw still reports -1.
        view.stop();
        view.draw(canvas);
        assertEquals(-1, view.getImageLevel());
    }
}
