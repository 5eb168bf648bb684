package com.bradavex.blackholelivewallpaper;

import android.annotation.TargetApi;
import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidDaydream;
import com.badlogic.gdx.backends.android.b;
import com.badlogic.gdx.backends.android.r;
import com.badlogic.gdx.backends.android.s;
import com.badlogic.gdx.g;

/**
 * Runs the wallpaper listener as an interactive daydream, with its own b settings.
 */
@TargetApi(17)
public class Daydream extends AndroidDaydream {

    s listener = null;

    /*
     * Called when the daydream is attached to its window.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // When g.a is an r, the s taken from it is told false now and true on detach. Exceptions
        // from this first call are ignored.
        if (g.a != null) {
            if (g.a instanceof r) {
                listener = ((r) g.a).l().a();
                try {
                    if (listener != null) {
                        listener.onVisibilityChanged(false);
                    } else {
                        listener = null;
                    }
                } catch (Exception e) {
                }
            } else {
                listener = null;
            }
        }

        setInteractive(true);
        b config = new b();

        config.h = false;
        config.i = false;
        config.s = false;

        // Same preferences name as WallpaperService and WallpaperSettings, so all three share one
        // store.
        SharedPreferences shared = getSharedPreferences(
                "com.examplestudio.blackholelivewallpaper.settings", 0);
        a(new WallpaperListener(shared), config);
    }

    /*
     * Called when the daydream is detached from its window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onVisibilityChanged(true);
        }
        listener = null;
    }
}
