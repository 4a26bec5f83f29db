/*
 * A check box setting whose row gets the shared preference style each time it is bound.
 */
package unnamed;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.view.View;

import com.dorlavia.android.util.Style;

public final class StyledCheckBoxPreference extends CheckBoxPreference {

    public StyledCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Runs after the default binding, so the style acts on the filled row.
        Style.applyPreferenceStyle(view);
    }
}
