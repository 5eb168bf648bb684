/*
 * Click handler that starts WallpaperSettings from the stored OpenApp, which serves as both the
 * Context for the Intent and the activity that starts it.
 */
package com.bradavex.blackholelivewallpaper;

import android.content.Intent;
import android.view.View;

final class SettingsClickListener implements View.OnClickListener {

    final OpenApp openApp;

    SettingsClickListener(OpenApp openApp) {
        this.openApp = openApp;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.openApp, WallpaperSettings.class);
        this.openApp.startActivity(intent);

    }

}
