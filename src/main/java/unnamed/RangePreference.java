package unnamed;

import android.content.Context;
import android.preference.DialogPreference;
import android.view.View;
import android.widget.SeekBar;

/**
 * Chooses an int from min to max on a seek bar and stores it under its key; the summary shows it.
 */
public class RangePreference extends DialogPreference {
    public final int min;
    public final int max;
    public final int defaultValue;
    private SeekBar seekBar;

    /**
     * index: the entry's place among the ranges of the screen.
     */
    public RangePreference(Context context, String key, int min, int max, int defaultValue, int index) {
        super(context, null);
        this.min = min;
        this.max = max;
        this.defaultValue = defaultValue;
        setKey(key);
        setDefaultValue(defaultValue);
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    public int getValue() {
        return getPersistedInt(defaultValue);
    }

    public void setValue(int value) {
        persistInt(value);
        setSummary(String.valueOf(value));
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        setValue(restorePersistedValue ? getValue() : (Integer) defaultValue);
    }

    @Override
    protected View onCreateDialogView() {
        seekBar = new SeekBar(getContext());
        seekBar.setMax(max - min);
        seekBar.setProgress(getValue() - min);
        return seekBar;
    }

    /**
     * The value the dialog shows.
     */
    protected int pickedValue() {
        return min + seekBar.getProgress();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            setValue(pickedValue());
        }
    }
}
