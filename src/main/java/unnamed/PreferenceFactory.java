package unnamed;

import android.content.Context;

public final class PreferenceFactory {

    /**
     * A check box stored under key, titled by the key's message.
     */
    public static StyledCheckBoxPreference createCheckBox(Context context, String key, boolean defaultValue) {
        StyledCheckBoxPreference checkBox = new StyledCheckBoxPreference(context);
        checkBox.setKey(key);
        checkBox.setDefaultValue(defaultValue);
        checkBox.setTitle(Messages.get(key, "android-util"));
        return checkBox;
    }
}
