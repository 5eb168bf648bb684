/*
 * Robolectric test that the Daydream service renders the scene through the shared
 * WallpaperListener. While the dream is attached it hides the running live wallpaper, and it shows
 * it again on detach. It first builds a WallpaperHost so that a visible wallpaper engine exists.
 * It then gives the dream a window the way the system would, drives one frame through StandInGl
 * and counts the draws it records.
 */
package com.bradavex.blackholelivewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.android.internal.policy.PhoneWindow;
import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DaydreamTest {
    @Test(timeout = 120000)
    public void runsTheSceneAndHidesTheLiveWallpaperWhileAttached() throws Exception {
        WallpaperHost wallpaper = new WallpaperHost();
        Daydream daydream = Robolectric.buildService(Daydream.class).create().get();
        // Android gives the dream its window, shown by the window manager, before attaching it
        Window window = new PhoneWindow(daydream);
        window.setWindowManager((WindowManager) daydream.getSystemService(Context.WINDOW_SERVICE), null, "dream");
        window.getWindowManager().addView(window.getDecorView(), window.getAttributes());
        // The dream's window is put in place by reflection before attaching, where the system
        // would have set it.
        ReflectionHelpers.setField(daydream, "mWindow", window);
        daydream.onAttachedToWindow();
        // Idling the main looper runs the work that attaching posted, so visibility has already
        // changed by the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ReflectionHelpers.<Boolean>getField(wallpaper.engine, "engineIsVisible"));

        WallpaperListener listener = (WallpaperListener) daydream.getApplicationListener();
        // The dream must read the same preference file as the wallpaper, so both show the same
        // settings.
        assertSame(daydream.getSharedPreferences(WallpaperTest.SETTINGS, 0), ReflectionHelpers.getField(listener, "preferences"));
        StandInGl standIn = new StandInGl();
        AndroidGraphics graphics = (AndroidGraphics) daydream.getGraphics();
        WallpaperHost.playGlThread(graphics, standIn);
        graphics.onDrawFrame((javax.microedition.khronos.opengles.GL10) standIn.gl);
        // At least five draws: one for each layer of sky, hole, stars, halos and shine.
        assertTrue(standIn.draws.size() >= 5);

        // Detaching runs while frames are drawn, because showing the wallpaper again waits in
        // libGDX for a frame.
        wallpaper.whileDrawing(daydream::onDetachedFromWindow);
        assertTrue(ReflectionHelpers.<Boolean>getField(wallpaper.engine, "engineIsVisible"));
    }
}
