package com.bradavex.blackholelivewallpaper;

import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.InputProcessor;

/**
 * Common base type joining the input, lifecycle and preference-change interfaces. It gives the
 * callbacks that its subclasses do not write an empty body.
 */
public abstract class BaseWallpaperListener implements AndroidWallpaperListener,
        ApplicationListener,
        InputProcessor,
        SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void resume() {
    }

    @Override
    public boolean keyDown(final int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(final int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(final char character) {
        return false;
    }

    @Override
    public boolean touchUp(final int screenX, final int screenY, final int pointer, final int button) {
        return false;
    }

    @Override
    public boolean touchDragged(final int screenX, final int screenY, final int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(final int screenX, final int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(final float amountX, final float amountY) {
        return false;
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
