/*
 * A settings category header that applies the shared category style to its view on every bind.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.view.View;

import com.dorlavia.android.util.Style;

public final class StyledPreferenceCategory extends PreferenceCategory {

    public StyledPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        // super runs first, so the style acts on the view after default binding.
        super.onBindView(view);
        Style.applyCategoryStyle(view);
    }
}
