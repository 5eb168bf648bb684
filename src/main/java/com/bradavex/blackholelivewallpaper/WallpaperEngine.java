/*
 * Engine that each wallpaper surface gets from the service. It reuses libGDX's engine and adds
 * only a pause of the application listener when the engine pauses.
 */
package com.bradavex.blackholelivewallpaper;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

/**
 * Wallpaper engine of WallpaperService. libGDX never pauses a live wallpaper's listener, so when
 * the wallpaper is hidden this engine calls the listener's pause() itself.
 */
public class WallpaperEngine extends AndroidLiveWallpaperService.AndroidWallpaperEngine {

    private final AndroidLiveWallpaperService service;

    public WallpaperEngine(AndroidLiveWallpaperService service) {
        // service.super() is Java's syntax for calling an inner class constructor with service as
        // its enclosing instance.
        service.super();
        this.service = service;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs after super.onPause, so libGDX's own pause handling comes first.
        service.getLiveWallpaper().getApplicationListener().pause();
    }
}
