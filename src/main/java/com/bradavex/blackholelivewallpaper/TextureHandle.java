/*
 * Click handler that starts a view intent for the store search through the OpenApp activity it was
 * given.
 */
package com.bradavex.blackholelivewallpaper;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the publisher's store search, as More_pref in WallpaperSettings does.
 */
final class TextureHandle implements View.OnClickListener {

    final OpenApp openApp;

    TextureHandle(OpenApp openApp) {
        this.openApp = openApp;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:examplestudio.example"));
        // Started through the activity. If no installed app handles the market scheme, Android's
        // startActivity throws ActivityNotFoundException.
        this.openApp.startActivity(intent);
    }

}
