package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the live sensor reading over the game.
 */
public final class OverlayView extends TextView {
    /**
     * Readings shown since the overlay was last opened.
     */
    public static int counter;

    public OverlayView(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER);
        setTextSize(24);
        setTextColor(Color.WHITE);
        setBackgroundColor(0x80000000);
    }

    public void update(float value) {
        counter++;
        setText(String.format(Locale.US, "%.2f", value));
    }
}
