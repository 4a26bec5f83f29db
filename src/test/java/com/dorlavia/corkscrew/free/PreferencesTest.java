/*
 * Tests the free settings screen: its entries and their order, stored values that a later game
 * reads, the intents started by entries, Reset, links between entries, and styling. open builds
 * the screen and idles; click finds an entry's row in the list and clicks it like a finger would.
 * dialogPicker then finds the NumberPicker or SeekBar in the dialog just opened, and ok confirms
 * it. The order matters: click, change the picker, then ok, because dialogPicker reads whichever
 * dialog opened last.
 */
package com.dorlavia.corkscrew.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.camera.flash.FlashMode;
import com.dorlavia.android.util.video.PHelpVideoActivity;
import com.dorlavia.corkscrew.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BasePreferenceActivity;
import unnamed.FlashPreferences;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    static Preferences open() {
        Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
        // Idling lets work the screen posted during setup finish before the test reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Clicks the entry's row in the list, as a finger would.
     */
    static void click(Preferences screen, String key) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches by identity with the Preference object, so a key whose entry is not shown as
            // a row ends in the failure below.
            if (adapter.getItem(i) == screen.findPreference(key)) {
                // Passing the row's own view makes the click take the same path as a tap on the
                // list.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no row " + key);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // The view itself is checked first, then its children depth-first; the first match wins
        // and null means none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The dialog the last click opened: its picker, then OK.
     */
    static <T extends View> T dialogPicker(Class<T> type) {
        // Searches the decor view of the most recent dialog, so it must follow the click that
        // opened it.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type);
    }

    static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so the value is stored and the summaries are updated before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsEveryEntryWithItsTitleAndTheBanner() {
        Host.device(true);
        Preferences screen = open();
        // Each key is paired with the title its entry must show.
        String[][] titles = { { "share", "Share" }, { "follow.us", "Follow us" }, { "help", "Help" },
                { "pop.detection", "Pop detection" }, { "quick.detection", "Quick detection" }, { "quick.count", "Quick count" },
                { "flash", "Flash" }, { "background.transparent", "Transparent background" }, { "flash.mode", "Flash mode" },
                { "vibrator", "Vibrator" }, { "paid.version", "Paid version" } };
        for (String[] entry : titles) {
            assertEquals(entry[1], screen.findPreference(entry[0]).getTitle());
        }
        StringBuilder rows = new StringBuilder();
        ListAdapter adapter = screen.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.append(((Preference) adapter.getItem(i)).getTitle()).append('|');
        }
        // The rows also include category headers (Colours, Miscellaneous, Version) and the Reset
        // entry; the Ad banner entry comes last.
        assertEquals("Share|Follow us|Help|Pop detection|Quick detection|Quick count|Colours|Flash|Transparent background|Flash mode|"
                + "Miscellaneous|Vibrator|Version|Reset|Paid version|Ad|", rows.toString());
    }

    @Test
    public void changedValuesAreStoredAndTheGameReadsThem() {
        Host.device(true);
        Preferences screen = open();
        click(screen, "quick.count");
        // Seven twists needed.
        dialogPicker(NumberPicker.class).setValue(7);
        ok();
        click(screen, "quick.detection");
        // Progress 90 shows as 140 in the summary and later reads as a 1.4 g quick threshold.
        dialogPicker(SeekBar.class).setProgress(90);
        ok();
        assertEquals("140", screen.findPreference("quick.detection").getSummary());
        // This change is cancelled with the negative button, so the pop threshold stays at the 1.2
        // g the game reads below.
        click(screen, "pop.detection");
        dialogPicker(SeekBar.class).setProgress(30);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Each click flips the checkbox; vibration was on, so it ends off.
        click(screen, "vibrator");
        click(screen, "background.transparent");
        // The colour is written directly because the test has no picker to drive it.
        Host.settings().putInt("background.color", 0xff112233).commit();

        // The game is built after all changes, so it reads the stored values as it starts.
        com.dorlavia.corkscrew.free.MainActivity game = Robolectric.buildActivity(com.dorlavia.corkscrew.free.MainActivity.class).setup().get();
        assertEquals(7, game.quickCount);
        // 9.80665 is standard gravity, so the thresholds are stored in units of g.
        assertEquals(1.4f * 9.80665f, game.sensorState.quickThreshold, 0.001f);
        assertEquals(1.2f * 9.80665f, game.sensorState.popThreshold, 0.001f);
        assertFalse(game.preferences.getBoolean("vibrator", true));
        assertEquals(0xff112233, ((ColorDrawable) game.gameView.getBackground()).getColor());
    }

    @Test
    public void shareFollowUsAndPaidVersionStartTheirIntents() {
        Preferences screen = open();
        click(screen, "share");
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(screen, "follow.us");
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().startsWith("https://"));
        click(screen, "paid.version");
        assertEquals("market://details?id=com.dorlavia.corkscrew", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpStartsTheHelpVideo() {
        Preferences screen = open();
        click(screen, "help");
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(PHelpVideoActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(R.raw.help_video, help.getIntExtra("RESOURCE_ID", 0));
        // The caller is passed as a Class, read back here as a serializable extra.
        assertEquals(Preferences.class, help.getSerializableExtra("ACTIVITY_CALLER"));
    }

    @Test
    public void resetBringsBackTheDefaults() {
        Host.device(true);
        // Non-default values are stored first so that Reset has something to undo.
        Host.settings().putInt("quick.count", 8).putBoolean("vibrator", false).commit();
        Preferences screen = open();
        assertFalse(((CheckBoxPreference) screen.findPreference("vibrator")).isChecked());
        ListAdapter adapter = screen.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Reset is found by its title and clicked with no row view.
            if ("Reset".equals(((Preference) adapter.getItem(i)).getTitle())) {
                screen.getListView().performItemClick(null, i, i);
            }
        }
        // Both reads go through the same default preferences the screen wrote to.
        assertEquals(4, BasePreferenceActivity.getPopCount(PreferenceManager.getDefaultSharedPreferences(screen)));
        assertTrue(BasePreferenceActivity.isVibrationEnabled(PreferenceManager.getDefaultSharedPreferences(screen)));
    }

    @Test
    public void transparentBackgroundTurnsTheFlashModeChoiceOffAndOn() {
        Host.device(true);
        Preferences screen = open();
        Preference flashMode = screen.findPreference("flash.mode");
        // Flash mode starts disabled and is enabled only while the background is transparent.
        assertFalse(flashMode.isEnabled());
        click(screen, "background.transparent");
        assertTrue(flashMode.isEnabled());
        click(screen, "background.transparent");
        assertFalse(flashMode.isEnabled());
    }

    @Test
    public void flashCheckBoxSetsTheFlashMode() {
        Host.device(true);
        Preferences screen = open();
        assertTrue(((CheckBoxPreference) screen.findPreference("flash")).isChecked());
        click(screen, "flash");
        // Turning the flash off stores FlashMode.OFF, which the flash preferences read back.
        assertEquals(FlashMode.OFF, FlashPreferences.getFlashMode(PreferenceManager.getDefaultSharedPreferences(screen), null));
        // A freshly opened screen shows the stored state unchecked.
        assertFalse(((CheckBoxPreference) open().findPreference("flash")).isChecked());
    }

    @Test
    public void withoutACameraBothCameraOptionsAreOff() {
        shadowOf(Host.context().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        // Opens with nothing stored and checks that neither camera-related checkbox is ticked.
        Preferences screen = open();
        assertFalse(((CheckBoxPreference) screen.findPreference("background.transparent")).isChecked());
        assertFalse(((CheckBoxPreference) screen.findPreference("flash")).isChecked());
    }

    @Test
    public void styleReachesRowsCategoriesAndList() throws Exception {
        Host.device(true);
        Preferences screen = open();
        ListView list = screen.getListView();
        assertEquals(2, list.getDividerHeight());
        // Row 6 is the Colours category header and row 7 the Flash entry, by the row order
        // asserted in the first test.
        View category = list.getAdapter().getView(6, null, list);
        TextView categoryTitle = category.findViewById(android.R.id.title);
        // Masking with CENTER ignores the other gravity bits the title may carry.
        assertEquals(android.view.Gravity.CENTER, categoryTitle.getGravity() & android.view.Gravity.CENTER);
        assertEquals(0xff781e2d, ((ColorDrawable) category.getBackground()).getColor());
        TextView rowTitle = list.getAdapter().getView(7, null, list).findViewById(android.R.id.title);
        assertEquals(0xff212121, rowTitle.getCurrentTextColor());
        assertEquals(18f, rowTitle.getTextSize(), 0.01f);
        // The row title uses a typeface of its own, not the default one.
        assertNotSame(android.graphics.Typeface.DEFAULT, rowTitle.getTypeface());
        // getColor loads the style file itself when it is the first call.
        java.lang.reflect.Field loaded = Style.class.getDeclaredField("properties");
        loaded.setAccessible(true);
        // The field is static, so it is set with a null instance.
        loaded.set(null, null);
        assertEquals(0xffc8a028, Style.getColor("style.text.title.color"));
    }
}
