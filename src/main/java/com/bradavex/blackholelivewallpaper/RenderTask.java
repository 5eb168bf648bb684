package com.bradavex.blackholelivewallpaper;

import com.badlogic.gdx.Gdx;

import java.util.TimerTask;

/**
 * Scheduled by setFrameRate. Each tick calls Gdx.graphics.requestRendering() on the timer thread.
 */
final class RenderTask extends TimerTask {

    RenderTask() {

    }

    @Override
    public final void run() {
        Gdx.graphics.requestRendering();
    }

}
