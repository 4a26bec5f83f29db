/*
 * Builds the whole preference screen in code, then styles it and attaches ads. buildPreferences
 * starts from a fresh screen. It adds three ordered icon entries, two range sliders and a number
 * picker. A colours category follows, holding the flash and transparent-background checkboxes and
 * a flash-mode preference, then a miscellaneous category and a reset entry, and finally a
 * paid-version entry. Once the entries exist, change listeners are wired, and flash mode is
 * enabled only while the background is not transparent. When CameraSupport reports no camera, both
 * checkboxes are forced off.
 */
package com.dorlavia.corkscrew.free;

import android.content.pm.PackageManager;
import android.preference.Preference;
import android.widget.ListView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.camera.flash.FlashMode;

import org.apache.commons.lang3.ObjectUtils;

import unnamed.AdConsent;
import unnamed.AdHelperFactory;
import unnamed.BasePreferenceActivity;
import unnamed.CameraSupport;
import unnamed.FlashChangeListener;
import unnamed.FlashModePreference;
import unnamed.Messages;
import unnamed.MiscellaneousPreference;
import unnamed.NumberPickerPreference;
import unnamed.PreferenceClickListener;
import unnamed.PreferenceFactory;
import unnamed.RangePreference;
import unnamed.ResetPreference;
import unnamed.StyledCheckBoxPreference;
import unnamed.StyledPreferenceCategory;
import unnamed.Tracer;
import unnamed.TransparentChangeListener;

/**
 * This class implements the preferences of the application.<br>
 * It permits for example to modify the colors.
 */
public class Preferences extends BasePreferenceActivity {

	public Preferences() {
		Tracer.trace(getClass());
	}

	@Override
	public final void initPreferences() {
		this.getLayoutInflater().inflate(layoutResId, null);
		this.buildPreferences();
		this.onPreferencesBuilt();
		final ListView listView = this.getListView();
		// Transparent cache hint, and the title colour divider where the style defines that colour.
		Style.applyListStyle(listView);
		// A helper is created only when none exists yet, after consent is initialised; the result
		// is checked again before it is used.
		if (this.adHelper == null) {
			AdConsent.INSTANCE.init(this);
			this.adHelper = AdHelperFactory.getInstance().create(false, this);
		}
		if (this.adHelper != null) {
			this.adHelper.attachToPreferences(this.getPreferenceScreen());
		}
	}

	public final void buildPreferences() {
		// Installing a new empty screen first means each call to buildPreferences rebuilds every
		// entry from scratch.
		this.setPreferenceScreen(this.getPreferenceManager().createPreferenceScreen(this));
		Preference preference = this.addIconPreference(R.drawable.ic_action_share, "share");
		preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));
		// Orders -4, -3 and -2 place share, follow-us and help ahead of entries added later, which
		// receive non-negative orders as they are added.
		preference.setOrder(-4);
		preference = this.addIconPreference(R.drawable.ic_action_facebook, "follow.us");
		preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 2));
		preference.setOrder(-3);
		preference = this.addIconPreference(R.drawable.ic_action_help, "help");
		preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 4));
		preference.setOrder(-2);
		// structure
		preference = new RangePreference(this, "pop.detection", 50, 200, 120, 0);
		// Titles here come from the "structure" message group, looked up by the same key as the
		// preference.
		preference.setTitle(Messages.get("pop.detection", "structure"));
		this.getPreferenceScreen().addPreference(preference);
		preference = new RangePreference(this, "quick.detection", 50, 150, 100, 1);
		preference.setTitle(Messages.get("quick.detection", "structure"));
		this.getPreferenceScreen().addPreference(preference);
		preference = new NumberPickerPreference(this, "quick.count", 3, 8, 4);
		preference.setTitle(Messages.get("quick.count", "structure"));
		this.getPreferenceScreen().addPreference(preference);
		// android-util
		String title;
		StyledPreferenceCategory preferenceCategory;
		StyledCheckBoxPreference checkBoxPreference;
		title = Messages.get("colors", "android-util");
		preferenceCategory = new StyledPreferenceCategory(this);
		preferenceCategory.setTitle(title);
		this.getPreferenceScreen().addPreference(preferenceCategory);
		// Created now, because the listeners below need it, but added to the category last so that
		// it appears after both checkboxes.
		this.flashModePreference = new FlashModePreference(this);
		checkBoxPreference = null;
		// ordinal 1 has no flash preference, ordinals 0 and 2 start unchecked, the others checked
		switch (ObjectUtils.defaultIfNull(this.flashMode, FlashMode.FLASH).ordinal()) {
			case 0:
			case 2:
				checkBoxPreference = PreferenceFactory.createCheckBox(this, "flash", false);
				preferenceCategory.addPreference(checkBoxPreference);
				checkBoxPreference.setChecked(false);
				break;
			case 1:
				break;
			default:
				checkBoxPreference = PreferenceFactory.createCheckBox(this, "flash", true);
				preferenceCategory.addPreference(checkBoxPreference);
				checkBoxPreference.setChecked(true);
				break;
		}
		// Null when the ordinal is 1; each later use checks for that.
		this.flashPreference = checkBoxPreference;
		// The transparent-background option exists only on devices that report a camera feature;
		// otherwise transparentPreference stays null.
		if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			checkBoxPreference = PreferenceFactory.createCheckBox(this, "background.transparent", true);
			preferenceCategory.addPreference(checkBoxPreference);
		} else {
			checkBoxPreference = null;
		}
		this.transparentPreference = checkBoxPreference;
		preferenceCategory.addPreference(this.flashModePreference);
		// android-util
		title = Messages.get("miscellaneous", "android-util");
		preferenceCategory = new StyledPreferenceCategory(this);
		preferenceCategory.setTitle(title);
		this.getPreferenceScreen().addPreference(preferenceCategory);
		preferenceCategory.addPreference(PreferenceFactory.createCheckBox(this, "vibrator", true));
		preferenceCategory.addPreference(new MiscellaneousPreference(this));
		preference = new ResetPreference(this);
		preference.setTitle(Messages.get("preference.reset.title", "android-util"));
		preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));
		this.getPreferenceScreen().addPreference(preference);

		// listeners
		if (this.transparentPreference != null) {
			this.transparentPreference.setOnPreferenceChangeListener(new TransparentChangeListener(this, this.transparentPreference, this.flashPreference));
			final boolean transparent = this.transparentPreference.isChecked();
			// For example, with the transparent box checked, the flash-mode preference is
			// disabled.
			this.flashModePreference.setEnabled(!transparent);
		}
		// This check is separate from the camera feature test above: a device may report a camera
		// while CameraSupport says none is available. setChecked does not call the change listener
		// registered above.
		if (!CameraSupport.isAvailable(this) && this.transparentPreference != null) {
			this.transparentPreference.setChecked(false);
			this.flashModePreference.setEnabled(true);
		}

		if (this.flashPreference != null) {
			this.flashPreference.setOnPreferenceChangeListener(new FlashChangeListener(this, this.flashPreference));
		}
		if (!CameraSupport.isAvailable(this) && this.flashPreference != null) {
			this.flashPreference.setChecked(false);
		}
		// Added last, so it sorts after every entry that came before it.
		preference = this.addIconPreference(0, "paid.version");
		preference.setOnPreferenceClickListener(new PreferenceClickListener(this, 3));
	}
}
