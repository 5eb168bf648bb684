/*
 * Robolectric tests of the OpenApp launcher activity: its dialog look, its texts and images, and
 * the intent each control starts. The helpers click a view and then read the next started activity
 * from the shadow, so each test sees exactly the intent its click produced. The API 15 test
 * changes SDK_INT before the activity is built and restores it in finally, because the static
 * field would otherwise carry over into later tests in the same run.
 */
package com.bradavex.blackholelivewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * Reads a TextView's text; an id that names some other view type fails with
     * ClassCastException.
     */
    private static String text(OpenApp app, int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }

    private static Intent click(OpenApp app, int id) {
        // performClick returns true only when a click listener ran, so this also checks that the
        // view has one.
        assertTrue(app.findViewById(id).performClick());
        // Each started intent is handed out once, so this returns the intent from this click, or
        // null if the click started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsItsTextAndControlsInADialogWithTheIconLeftOfTheTitle() {
        OpenApp app = Robolectric.setupActivity(OpenApp.class);
        // isFloating is true for dialog-themed windows.
        assertTrue(app.getWindow().isFloating());
        assertTrue(app.getWindow().hasFeature(Window.FEATURE_LEFT_ICON));
        // left_icon is the platform's id for the title icon, so the lookup uses the android
        // package.
        int leftIcon = app.getResources().getIdentifier("left_icon", "id", "android");
        assertNotNull(((ImageView) app.getWindow().getDecorView().findViewById(leftIcon)).getDrawable());
        assertEquals("Set wallpaper", text(app, R.id.wallpaper_button));
        assertEquals(app.getString(R.string.thx_open), text(app, R.id.wallpaper_text));
        assertEquals("Settings", text(app, R.id.wallpaper_settings));
        assertNotNull(((ImageView) app.findViewById(R.id.wallpaper_imageMore)).getDrawable());
    }

    @Test
    public void theButtonOpensTheChooserWithTheWallpaperSelected() {
        Intent intent = click(Robolectric.setupActivity(OpenApp.class), R.id.wallpaper_button);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        // The extra names this wallpaper by WallpaperService's class, so the system's change
        // screen opens with it selected.
        assertEquals(WallpaperService.class.getName(), component.getClassName());
    }

    @Test
    public void withoutThatScreenTheButtonOpensThePlainChooser() {
        OpenApp app = Robolectric.setupActivity(OpenApp.class);
        // With checkActivities on, startActivity fails for intents that no activity resolves. The
        // plain chooser is registered as the only resolvable one, so the button must fall back to
        // it.
        shadowOf(app.getApplication()).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(app, R.id.wallpaper_button).getAction());
    }

    @Test
    public void beforeApi16TheButtonOpensThePlainChooserAndNamesTheApp() {
        int sdk = Build.VERSION.SDK_INT;
        // 15 is one below API 16, the boundary named in the test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 15);
        try {
            OpenApp app = Robolectric.setupActivity(OpenApp.class);
            assertEquals("Choose wallpaper", text(app, R.id.wallpaper_button));
            assertEquals(app.getString(R.string.thx_select), text(app, R.id.wallpaper_text));
            assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(app, R.id.wallpaper_button).getAction());
            // The toast shown for the plain chooser must name the app, so the user can find it in
            // the list.
            assertTrue(ShadowToast.getTextOfLatestToast().contains(app.getString(R.string.app_name)));
        } finally {
            // Restored even when an assertion fails.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        Intent intent = click(Robolectric.setupActivity(OpenApp.class), R.id.wallpaper_settings);
        // The settings button starts WallpaperSettings explicitly, by component rather than by
        // action.
        assertEquals(WallpaperSettings.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void moreImageOpensThePublishersStoreSearch() {
        Intent intent = click(Robolectric.setupActivity(OpenApp.class), R.id.wallpaper_imageMore);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The same store search that More_pref opens in the settings.
        assertEquals("market://search?q=pub:examplestudio.example", intent.getDataString());
    }
}
