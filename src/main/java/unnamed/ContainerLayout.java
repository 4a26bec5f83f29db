package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The top (0) or bottom (1) row of a FiveRegionLayout; its content keeps to the outer edge.
 */
public final class ContainerLayout extends LinearLayout {

    public ContainerLayout(FiveRegionLayout owner, Context context, int position) {
        super(context);
        setGravity(position == 0 ? Gravity.TOP : Gravity.BOTTOM);
    }
}
