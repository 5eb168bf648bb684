/*
 * Click handler that passes each click to openWallpaperChooser on the OpenApp given at
 * construction; the clicked view is ignored.
 */
package com.bradavex.blackholelivewallpaper;

import android.view.View;

final class WallpaperChooserClickListener implements View.OnClickListener {

    final OpenApp openApp;

    WallpaperChooserClickListener(OpenApp openApp) {
        this.openApp = openApp;
    }

    @Override
    public final void onClick(View v) {
        this.openApp.openWallpaperChooser();

    }

}
