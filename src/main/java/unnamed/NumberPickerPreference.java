/*
 * A RangePreference whose dialog is a NumberPicker bounded by min and max and starting at the
 * current value; pickedValue reads the picker back.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

/**
 * Chooses an int from min to max on a number picker.
 */
public final class NumberPickerPreference extends RangePreference {
    private NumberPicker picker;

    public NumberPickerPreference(Context context, String key, int min, int max, int defaultValue) {
        super(context, key, min, max, defaultValue, 0);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new NumberPicker(getContext());
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(getValue());
        return picker;
    }

    /**
     * Works only after onCreateDialogView has built the picker; before that picker is null.
     */
    @Override
    protected int pickedValue() {
        return picker.getValue();
    }
}
