package com.bradavex.blackholelivewallpaper;

import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;

/**
 * Common base type joining the input, lifecycle and preference-change interfaces. It gives the
 * callbacks that its subclasses do not write an empty body; InputAdapter gives the input ones.
 */
public abstract class BaseWallpaperListener extends InputAdapter implements AndroidWallpaperListener,
        ApplicationListener,
        InputProcessor,
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void resume() {
    }

    @Override
    public void offsetChange(final float xOffset, final float yOffset, final float xOffsetStep,
            final float yOffsetStep, final int xPixelOffset, final int yPixelOffset) {
    }

    @Override
    public void previewStateChange(final boolean isPreview) {
    }

    @Override
    public void iconDropped(final int x, final int y) {
    }
}
