/*
 * Test harness that brings WallpaperService up the way the system would. It builds the service and
 * asks it for an engine. It gives that engine a wrapper, a 480 × 800 surface and visibility. It
 * then runs libGDX's GL setup on the test thread with StandInGl. After construction, frames draws
 * frames on demand and renderer reads renderer fields by reflection. setVisible and whileDrawing
 * change visibility while a second thread keeps drawing.
 */
package com.bradavex.blackholelivewallpaper;

import android.graphics.PixelFormat;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Android's part in running WallpaperService under Robolectric: it starts the service and its
 * engine as Android does, and plays the GL thread with StandInGl.
 */
final class WallpaperHost {
    /**
     * Field initializers run before the constructor body, so the service and engine exist when the
     * constructor attaches the wrapper.
     */
    final WallpaperService service = Robolectric.buildService(WallpaperService.class).create().get();
    final AndroidWallpaperEngine engine = (AndroidWallpaperEngine) service.onCreateEngine();
    final StandInGl standIn = new StandInGl();
    final AndroidGraphics graphics;

    WallpaperHost() throws Exception {
        // Android attaches each engine to its system-side wrapper; a preview flag of false is all
        // that the engine reads of it here.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        // allocateInstance creates the wrapper without running any constructor, so every field
        // keeps its default and the preview flag reads false.
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper")));
        SurfaceHolder holder = engine.getSurfaceHolder();
        // The callbacks come in the order Android sends them: create, surface created, surface
        // changed, then visible.
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
        // graphics is still null at this point, so the pump in whileDrawing stops at once and no
        // frame is drawn during this call.
        setVisible(true);
        graphics = (AndroidGraphics) service.getLiveWallpaper().getGraphics();
        playGlThread(graphics, standIn);
    }

    /** Takes the place of the GL thread of the given graphics; GLSurfaceView's own one ends at eglInitialize. */
    static void playGlThread(AndroidGraphics graphics, StandInGl standIn) throws InterruptedException {
        Thread glThread = ReflectionHelpers.getField(ReflectionHelpers.getField(graphics, "view"), "mGLThread");
        // Waits up to a second for GLSurfaceView's thread to end before this thread takes over, so
        // that two threads don't drive the same graphics.
        glThread.join(1000);
        // The GL is set first so that the surface callbacks below run against StandInGl; 480 × 800
        // matches the size given to the engine.
        graphics.setGL20((GL20) standIn.gl);
        graphics.onSurfaceCreated((GL10) standIn.gl, null);
        graphics.onSurfaceChanged((GL10) standIn.gl, 480, 800);
    }

    WallpaperListener listener() {
        return (WallpaperListener) service.getLiveWallpaper().getApplicationListener();
    }

    /** The listener's BlackHoleRenderer, or a field of it when names are given. */
    <T> T renderer(String... field) {
        Object renderer = ReflectionHelpers.getField(listener(), "delegate");
        // With no names the whole renderer is returned; only the first name is used.
        return field.length == 0 ? (T) renderer : ReflectionHelpers.getField(renderer, field[0]);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            // Each call draws one frame on the calling thread.
            graphics.onDrawFrame((GL10) standIn.gl);
        }
    }

    /** Hides or shows the wallpaper as Android does. */
    void setVisible(boolean visible) throws InterruptedException {
        // mReportedVisible is set first, matching what the system records before it calls
        // onVisibilityChanged.
        ReflectionHelpers.setField(engine, "mReportedVisible", visible);
        whileDrawing(() -> engine.onVisibilityChanged(visible));
    }

    /** Runs an action while frames are drawn; showing the wallpaper again waits in libGDX for a frame. */
    void whileDrawing(Runnable action) throws InterruptedException {
        Thread pump = new Thread(() -> {
            // The loop ends on interrupt, or at once if graphics is not yet set.
            while (graphics != null && !Thread.interrupted()) {
                graphics.onDrawFrame((GL10) standIn.gl);
            }
        });
        pump.start();
        action.run();
        // Interrupting and then joining makes sure the pump has stopped drawing before the caller
        // goes on.
        pump.interrupt();
        pump.join();
    }
}
