/*
 * Robolectric entry point that runs the app and prints what it shows instead of asserting. It
 * opens the launcher and prints its title, text and controls. It then builds a WallpaperHost and
 * draws 60 frames, printing the camera position and the recorded draws of every 20th frame.
 */
package com.bradavex.blackholelivewallpaper;

import android.widget.TextView;

import com.badlogic.gdx.graphics.PerspectiveCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here (mvn -q test -Dtest=Start): it opens the launcher
 * and prints what it shows, then starts the live wallpaper as Android does and prints what a few
 * frames ask OpenGL to draw. Stand-ins, in stubs/: image.decoding.lib.ImageDecoder for the image
 * library, StandInGl for OpenGL ES, EGLContext and EGLContextImpl for EGL.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        OpenApp app = Robolectric.setupActivity(OpenApp.class);
        System.out.println("Launcher \"" + app.getTitle() + "\": " + label(app, R.id.wallpaper_text));
        System.out.println("  [" + label(app, R.id.wallpaper_button) + "] [" + label(app, R.id.wallpaper_settings) + "] ["
                + app.findViewById(R.id.wallpaper_imageMore).getContentDescription() + "]");
        WallpaperHost host = new WallpaperHost();
        System.out.println("Wallpaper started from data/bh.png; frames (sky, hole, stars, halos, shine):");
        for (int frame = 1; frame <= 60; frame++) {
            // Draws are cleared before each frame, so a printed list holds only the calls of that
            // frame.
            host.standIn.draws.clear();
            host.frames(1);
            // frame % 20 == 0 prints frames 20, 40 and 60.
            if (frame % 20 == 0) {
                // The camera is read from the renderer by reflection, so the output shows how far
                // it has moved between prints.
                System.out.println("  frame " + frame + ", camera at " + host.<PerspectiveCamera>renderer("camera").position
                        + ": " + host.standIn.draws);
            }
        }
    }

    /**
     * Reads a TextView's text for printing.
     */
    private static String label(OpenApp app, int id) {
        return ((TextView) app.findViewById(id)).getText().toString();
    }
}
