/*
 * Robolectric tests of the WallpaperSettings preference screen. They check the file it saves to,
 * each preference's default and number of choices, the link preferences, the buttons and the icon
 * row. JUnit creates a new instance for each test method, so the field initializer gives every
 * test a freshly built activity.
 */
package com.bradavex.blackholelivewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final WallpaperSettings settings = Robolectric.setupActivity(WallpaperSettings.class);

    /** The row of the settings list that holds the view with the given id. */
    private View row(int id) {
        // Each row is built from the adapter with no view to recycle, so custom rows with buttons
        // are inflated even though nothing lays the list out.
        ListAdapter adapter = settings.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, settings.getListView());
            if (row.findViewById(id) != null) {
                // Returns the matching child view, not the whole row, so callers can click or
                // inspect it directly.
                return row.findViewById(id);
            }
        }
        // Fails the test when no row holds the id, instead of returning null.
        throw new AssertionError("no row holds " + id);
    }

    @Test
    public void showsEveryPreferenceTheWallpaperReadsOnTheSharedFile() {
        assertEquals(WallpaperTest.SETTINGS, settings.getPreferenceManager().getSharedPreferencesName());
        // Each entry is a key, the expected default value and the number of entry values; null
        // means the list has no value yet.
        String[][] lists = {{"scenes_pref", "0", "15"}, {"galaxy1_pref", "0", "15"}, {"galaxy2_pref", "3", "15"},
            {"back_pref", "0", "3"}, {"cameraSpeed_pref", "2", "5"}, {"gyroSpeed_pref", "2", "5"},
            {"plasmaSpeed_pref", "2", "5"}, {"battery_pref", null, "4"}, {"random_count_pref", "1800", "4"}};
        for (String[] list : lists) {
            ListPreference preference = (ListPreference) settings.findPreference(list[0]);
            assertEquals(list[0], list[1], preference.getValue());
            assertEquals(list[0], Integer.parseInt(list[2]), preference.getEntryValues().length);
        }
        // The exact entry values of battery_pref, in their order.
        assertEquals("[1, 25, 30, 40]",
                java.util.Arrays.toString(((ListPreference) settings.findPreference("battery_pref")).getEntryValues()));
        // Each entry is a key and its expected checked state.
        String[][] boxes = {{"stars_box_pref", "true"}, {"gyro_pref", "true"}, {"galaxy1_rand_pref", "false"},
            {"galaxy2_rand_pref", "false"}, {"back_rand_pref", "false"}};
        for (String[] box : boxes) {
            assertEquals(box[0], Boolean.parseBoolean(box[1]), ((CheckBoxPreference) settings.findPreference(box[0])).isChecked());
        }
    }

    @Test
    public void eachLinkOpensItsAddress() {
        // Each pair is a preference key and the address its click must open.
        String[][] links = {{"Rate_pref", "market://details?id=com.examplestudio.blackholelivewallpaper"},
            {"More_pref", "market://search?q=pub:examplestudio.example"},
            {"getLW2_pref", "market://details?id=com.examplestudio.tdfimages.livewallpaper"},
            {"getLW3_pref", "market://details?id=com.examplestudio.livewallpaper.neoline"},
            {"getLW5_pref", "market://details?id=com.examplestudio.livewallpaper.zentaled"},
            {"buy_pref", "market://details?id=com.examplestudio.armageddonklivewallpaper"},
            {"icon_visit_pref", "http://examplestudio.example"}};
        for (String[] link : links) {
            Preference preference = settings.findPreference(link[0]);
            // The listener is called directly and must return true, which marks the click as
            // handled.
            assertTrue(preference.getOnPreferenceClickListener().onPreferenceClick(preference));
            // Each click must start exactly one intent, because the next loop step reads the next
            // one.
            Intent intent = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
    }

    @Test
    public void theSocialButtonsReachOnClick() {
        // Each pair is a button name and the address its click must open.
        String[][] pages = {{"blog", "http://examplestudio.example"},
            {"facebook", "http://www.facebook.com/pages/ExampleStudio/100000000000000?sk=wall"},
            {"twitter", "http://twitter.com/exampleStudio"}};
        for (String[] page : pages) {
            // Button ids are built as the name plus Button and looked up by name in the app's
            // package.
            assertTrue(row(settings.getResources().getIdentifier(page[0] + "Button", "id", settings.getPackageName())).performClick());
            assertEquals(page[1], shadowOf(settings).getNextStartedActivity().getDataString());
        }
        assertTrue(row(R.id.shareButton).performClick());
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the share intent as EXTRA_INTENT, and the shared text must name the
        // package.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("blackholelivewallpaper"));
    }

    @Test
    public void iconPreferenceRowDrawsItsIcon() {
        ImageView icon = (ImageView) row(R.id.icon);
        assertNotNull(icon.getDrawable());
        IconPreferenceScreen preference = (IconPreferenceScreen) settings.findPreference("icon_visit_pref");
        // assertSame checks that the row shows the preference's own Drawable object, not a
        // different one.
        assertSame(preference.getIcon(), icon.getDrawable());
    }
}
