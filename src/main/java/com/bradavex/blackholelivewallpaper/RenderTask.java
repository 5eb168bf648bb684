package com.bradavex.blackholelivewallpaper;

import com.badlogic.gdx.g;

import java.util.TimerTask;

/**
 * Scheduled by setFrameRate. Each tick calls g.b.h() on the timer thread.
 */
final class RenderTask extends TimerTask {

    RenderTask() {

    }

    @Override
    public final void run() {
        g.b.h();
    }

}
