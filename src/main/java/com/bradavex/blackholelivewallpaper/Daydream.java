package com.bradavex.blackholelivewallpaper;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.os.Build;

import com.badlogic.gdx.backends.android.AndroidDaydream;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;
import com.badlogic.gdx.Gdx;

/**
 * Runs the wallpaper listener as an interactive daydream, with its own AndroidApplicationConfiguration settings.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class Daydream extends AndroidDaydream {

    AndroidWallpaperEngine wallpaperEngine = null;

    /*
     * Called when the daydream is attached to its window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When Gdx.app is an AndroidLiveWallpaper, the AndroidWallpaperEngine taken from it is told false now and true on detach. Exceptions
        // from this first call are ignored.
        if (Gdx.app != null) {
            if (Gdx.app instanceof AndroidLiveWallpaper) {
                wallpaperEngine = ((WallpaperService) ((AndroidLiveWallpaper) Gdx.app).getService()).getLinkedEngine();
                try {
                    if (wallpaperEngine != null) {
                        wallpaperEngine.onVisibilityChanged(false);
                    } else {
                        wallpaperEngine = null;
                    }
                } catch (Exception e) {
                }
            } else {
                wallpaperEngine = null;
            }
        }

        setInteractive(true);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();

        config.useAccelerometer = false;
        config.useCompass = false;
        config.useRotationVectorSensor = false;

        // Same preferences name as WallpaperService and WallpaperSettings, so all three share one
        // store.
        SharedPreferences shared = getSharedPreferences(
                "com.examplestudio.blackholelivewallpaper.settings", MODE_PRIVATE);
        initialize(new WallpaperListener(shared), config);
    }

    /*
     * Called when the daydream is detached from its window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (wallpaperEngine != null) {
            wallpaperEngine.onVisibilityChanged(true);
        }
        wallpaperEngine = null;
    }
}
