/*
 * Activity shown as a dialog that leads the user to set the wallpaper. onCreate picks button and
 * text labels by API level and wires three click listeners, each holding this activity: the
 * chooser button calls openWallpaperChooser, the settings button starts WallpaperSettings, and the
 * image view goes to TextureHandle. appName is loaded in onCreate and read by the toast on older
 * versions, so openWallpaperChooser relies on onCreate having run first.
 */
package com.bradavex.blackholelivewallpaper;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class OpenApp extends FragmentActivity {

    private String appName;

    public final void openWallpaperChooser() {
        Intent intent = new Intent();
        // On API 16 and up, the chooser opens with this app's WallpaperService already selected.
        // Where nothing handles that, and on older versions, the generic list opens; older
        // versions also get a toast naming the app to pick.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(this, WallpaperService.class));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Used when the preselecting action has no handler; it sends the same component
                // extra, built from the base context, and an ActivityNotFoundException from this
                // second start is not caught, so it goes up to the click listener.
                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(getBaseContext(), WallpaperService.class));
                startActivity(intent);
            }
        } else {							// older SDK
            intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            startActivity(intent);
            Toast toast = Toast.makeText(this, "\n\nPlease select:\n\n" + appName + "\n\n", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appName = getResources().getString(R.string.app_name);

        // Android requires window features to be requested before setContentView; the left icon
        // drawable is set only once the content exists.
        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.dialog_activity);
        getWindow().setFeatureDrawableResource(
                Window.FEATURE_LEFT_ICON, R.drawable.icon);

        final Button wallpaperButton = (Button) findViewById(R.id.wallpaper_button);
        final TextView wallpaperTextView = (TextView) findViewById(R.id.wallpaper_text);
        final Button settingsButton = (Button) findViewById(R.id.wallpaper_settings);
        final ImageView wallpaperImageMore = (ImageView) findViewById(R.id.wallpaper_imageMore);

        // The labels match what openWallpaperChooser does on the same API level: open with this
        // wallpaper preselected, or pick it from a list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            wallpaperButton.setText(R.string.open_button);
            wallpaperTextView.setText(R.string.thx_open);
        } else {
            wallpaperButton.setText(R.string.select_button);
            wallpaperTextView.setText(R.string.thx_select);
        }

        wallpaperButton.setOnClickListener(new WallpaperChooserClickListener(this));
        settingsButton.setOnClickListener(new SettingsClickListener(this));
        wallpaperImageMore.setOnClickListener(new TextureHandle(this));

    }

}
