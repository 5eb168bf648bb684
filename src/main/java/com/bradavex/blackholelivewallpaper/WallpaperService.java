package com.bradavex.blackholelivewallpaper;

import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Live wallpaper host. Its engine comes from WallpaperEngine.
 */
public class WallpaperService extends AndroidLiveWallpaperService {

    /*
     * Sets up the wallpaper listener with its configuration.
     */
    @Override
    public final void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        config.useAccelerometer = true;
        config.useCompass = false;
        config.getTouchEventsForLiveWallpaper = true;
        // The renderer turns the camera with the rotation-vector sensor (gyro_pref).
        config.useRotationVectorSensor = true;

        SharedPreferences shared = getSharedPreferences(
                "com.examplestudio.blackholelivewallpaper.settings", MODE_PRIVATE);
        initialize(new WallpaperListener(shared), config);
    }

    @Override
    public android.service.wallpaper.WallpaperService.Engine onCreateEngine() {
        return new WallpaperEngine(this);
    }

    /**
     * The engine that shows the wallpaper now, or null before any surface exists.
     */
    public AndroidWallpaperEngine getLinkedEngine() {
        return linkedEngine;
    }
}
