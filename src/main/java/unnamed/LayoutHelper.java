package unnamed;

import android.view.View;
import android.widget.FrameLayout;

public final class LayoutHelper {

    /**
     * The view alone in a frame, so that its own layout params stay.
     */
    public static FrameLayout wrap(View view) {
        FrameLayout frame = new FrameLayout(view.getContext());
        frame.addView(view);
        return frame;
    }
}
