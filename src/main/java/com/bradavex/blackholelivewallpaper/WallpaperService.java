package com.bradavex.blackholelivewallpaper;

import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.b;

/**
 * Live wallpaper host. Its engine comes from WallpaperEngine.
 */
public class WallpaperService extends AndroidLiveWallpaperService {

    /*
     * Sets up the wallpaper listener with its configuration.
     */
    @Override
    public final void b() {
        super.b();
        b config = new b();

        config.h = true;
        config.i = false;
        config.p = true;

        SharedPreferences shared = getSharedPreferences(
                "com.examplestudio.blackholelivewallpaper.settings", 0);
        a(new WallpaperListener(shared), config);
    }

    @Override
    public android.service.wallpaper.WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }
}
