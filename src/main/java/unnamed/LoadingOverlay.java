/*
 * Builds a black view with a small white bar centred on it; show makes all of them visible and
 * starts an endless one-second spin of the bar. The bar's clearAnimation override hides it, so
 * stopping the spin removes the bar while the black background stays.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

/**
 * A black background with a turning white bar in its centre; the bar shows only while it turns.
 */
public final class LoadingOverlay extends FrameLayout {
    public final View background;
    public final View spinner;

    public LoadingOverlay(Activity activity) {
        super(activity);
        background = new View(activity);
        background.setBackgroundColor(Color.BLACK);
        addView(background);
        spinner = new View(activity) {
            @Override
            public void clearAnimation() {
                super.clearAnimation();
                setVisibility(INVISIBLE);
            }
        };
        spinner.setBackgroundColor(Color.WHITE);
        // The bar is 8 by 40 dp, converted with the screen density; at density 2 that is 16 by 80
        // pixels.
        addView(spinner, new LayoutParams(Dimensions.dpToPx(activity, 8), Dimensions.dpToPx(activity, 40), Gravity.CENTER));
    }

    public void show() {
        setVisibility(VISIBLE);
        background.setVisibility(VISIBLE);
        spinner.setVisibility(VISIBLE);
        // Pivots at half the bar's own width and height, so it turns in place.
        RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        spinner.startAnimation(rotation);
    }

    /**
     * Lays the overlay out again for the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
    }
}
