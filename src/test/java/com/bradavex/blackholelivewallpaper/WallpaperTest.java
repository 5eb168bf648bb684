/*
 * Runs the wallpaper under Robolectric and checks what it draws and how it reacts. Each scene test
 * builds a WallpaperHost, advances it with frames(n) and reads renderer state by field name
 * through renderer(name). It then compares the draw calls that StandInGl logs in
 * host.standIn.draws. Settings are committed between frames, so each check shows a change arriving
 * on the next frame. The sensor tests set gyro_pref and add a rotation-vector sensor before the
 * host is built, then send a tilt.
 */
package com.bradavex.blackholelivewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.particles.ParticleController;
import com.badlogic.gdx.math.Vector3;
import com.bradavex.blackholelivewallpaper.scene.DecodedImageData;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Preferences file whose keys (galaxy1_pref, back_pref, scenes_pref, battery_pref, gyro_pref
     * and others) the tests set to steer the running wallpaper.
     */
    static final String SETTINGS = "com.examplestudio.blackholelivewallpaper.settings";

    /**
     * The texture's GL id comes from StandInGl's glGen counter, so it matches the number after
     * "with texture" in the recorded draws.
     */
    private static int handle(WallpaperHost host, String texture) {
        return host.<Texture>renderer(texture).getTextureObjectHandle();
    }

    /**
     * Gets the texture an instance's first node and part actually draw with, so assertSame can
     * prove the material holds the renderer's very object. An instance without a diffuse attribute
     * fails here with a NullPointerException.
     */
    private static Texture diffuse(WallpaperHost host, String instance) {
        Material material = host.<ModelInstance>renderer(instance).nodes.get(0).parts.get(0).material;
        return ((TextureAttribute) material.get(TextureAttribute.Diffuse)).textureDescription.texture;
    }

    /** The colour of a texture's first pixel, read from its decoded image. */
    private static int colour(WallpaperHost host, String texture) {
        // Comparing first pixels before and after a setting change shows that a new image was
        // decoded, without knowing its colours.
        return ((DecodedImageData) host.<Texture>renderer(texture).getTextureData()).consumePixmap().getPixel(0, 0);
    }

    @Test(timeout = 120000)
    public void drawsTheSceneFromTheAsset() throws Exception {
        WallpaperHost host = new WallpaperHost();
        // galaxies are 16 pixels wide, backgrounds 32, the hole and the particle 8
        assertEquals(16, host.<Texture>renderer("galaxyTexture").getWidth());
        assertEquals(32, host.<Texture>renderer("backTexture").getWidth());
        assertEquals(8, host.<Texture>renderer("blackHoleTexture").getWidth());
        assertEquals(8, host.<Texture>renderer("particleTexture").getWidth());
        Model model = host.renderer("sceneModel");
        assertEquals("[_BACK2, HOLE, SHINE, TorusMaster_005]", Arrays.toString(new String[] {model.nodes.get(0).id,
                model.nodes.get(1).id, model.nodes.get(2).id, model.nodes.get(3).id}));
        // The hole must draw with the renderer's own blackHoleTexture object, and the shine and
        // second halo must share one texture.
        assertSame(host.renderer("blackHoleTexture"), diffuse(host, "holeObject"));
        assertSame(diffuse(host, "shineObject"), diffuse(host, "halo2Object"));

        PerspectiveCamera camera = host.renderer("camera");
        // Ten frames let the scene settle, and clearing the log then leaves exactly one frame's
        // draw calls to compare.
        host.frames(10);
        Vector3 before = camera.position.cpy();
        host.standIn.draws.clear();
        host.frames(1);
        assertNotEquals(before, camera.position);
        int particles = host.<ParticleController>renderer("starParticles").particles.size;
        assertTrue(particles > 0);
        String draw = "glDrawElements of ";
        // One frame draws in a fixed order: 36 indices for the background, 6 for the hole, 6 per
        // live particle, 144 for each galaxy and a last 6 with galaxyTexture2. With 120 particles,
        // for example, the third entry reads "glDrawElements of 720".
        assertEquals(Arrays.asList(draw + 36 + " with texture " + handle(host, "backTexture"),
                draw + 6 + " with texture " + handle(host, "blackHoleTexture"),
                draw + 6 * particles + " with texture " + handle(host, "particleTexture"),
                draw + 144 + " with texture " + handle(host, "galaxyTexture2"),
                draw + 144 + " with texture " + handle(host, "galaxyTexture"),
                draw + 6 + " with texture " + handle(host, "galaxyTexture2")), host.standIn.draws);
    }

    @Test(timeout = 120000)
    public void settingsTakeEffectWhileItRuns() throws Exception {
        WallpaperHost host = new WallpaperHost();
        SharedPreferences prefs = host.service.getSharedPreferences(SETTINGS, 0);
        int galaxy = colour(host, "galaxyTexture");
        int back = colour(host, "backTexture");
        // commit writes at once, and a single frame must be enough for both new images to load.
        prefs.edit().putString("galaxy1_pref", "5").putString("back_pref", "1").commit();
        host.frames(1);
        assertNotEquals(galaxy, colour(host, "galaxyTexture"));
        assertNotEquals(back, colour(host, "backTexture"));
        // The instances' materials must hold the renderer's current texture objects, so a reload
        // that makes a new Texture has to update them too.
        assertSame(host.renderer("galaxyTexture"), diffuse(host, "haloObject"));
        assertSame(host.renderer("backTexture"), diffuse(host, "backObject"));

        // a scene preset writes its galaxies and background, which load after the next frame
        int galaxy2 = colour(host, "galaxyTexture2");
        // Preset 8 writes its galaxy and background keys during the commit itself, before any
        // frame runs.
        prefs.edit().putString("scenes_pref", "8").commit();
        assertEquals("9", prefs.getString("galaxy2_pref", null));
        host.frames(1);
        assertNotEquals(galaxy2, colour(host, "galaxyTexture2"));
        assertSame(host.renderer("galaxyTexture2"), diffuse(host, "shineObject"));

        prefs.edit().putString("battery_pref", "40").commit();
        assertEquals(30f, ReflectionHelpers.getStaticField(WallpaperListener.class, "frameRate"), 0f);
        Object glThread = ReflectionHelpers.getField(ReflectionHelpers.getField(host.graphics, "view"), "mGLThread");
        // battery_pref "40" gives 30 frames a second and "7" gives 60. Clearing mRequestRender and
        // finding it set again 200 ms later, with no frame run meanwhile, shows a timer asked for
        // a render.
        ReflectionHelpers.setField(glThread, "mRequestRender", false);
        Thread.sleep(200);
        assertTrue("the timer asks for frames", ReflectionHelpers.getField(glThread, "mRequestRender"));
        prefs.edit().putString("battery_pref", "7").commit();
        assertEquals(60f, ReflectionHelpers.getStaticField(WallpaperListener.class, "frameRate"), 0f);
    }

    @Test(timeout = 120000)
    public void hidingPicksARandomGalaxyAfterTheInterval() throws Exception {
        WallpaperHost host = new WallpaperHost();
        SharedPreferences prefs = host.service.getSharedPreferences(SETTINGS, 0);
        // A random interval of 0 lets hiding pick at once, and only galaxy 1 is marked random.
        prefs.edit().putBoolean("galaxy1_rand_pref", true).putString("random_count_pref", "0").commit();
        host.frames(1);
        host.setVisible(false);
        // An unset key reads as "0" here, so this passes only if another value was written. The
        // keys that are not random must stay unwritten.
        assertNotEquals("0", prefs.getString("galaxy1_pref", "0"));
        assertNull(prefs.getString("galaxy2_pref", null));
        assertNull(prefs.getString("back_pref", null));
    }

    /** Starts the wallpaper on a device with a rotation-vector sensor, turned by the given rotation, and tilts it. */
    private static WallpaperHost tilted(boolean gyro, int rotation, float... tilt) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The gyro setting, the display rotation and the sensor are all in place before the host
        // is built.
        context.getSharedPreferences(SETTINGS, 0).edit().putBoolean("gyro_pref", gyro).commit();
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        ReflectionHelpers.setField(sensor, "mVendor", "Google Inc.");
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(sensor);
        WallpaperHost host = new WallpaperHost();
        // One frame runs before the event and three after it, giving the tilt frames to reach
        // gyroSpin, gyroRoll and the camera.
        host.frames(1);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(tilt).build());
        host.frames(3);
        return host;
    }

    /** How far the tilt has turned the camera off the point of its orbit. */
    private static float offOrbit(WallpaperHost host) {
        float move = host.renderer("cameraMove");
        // Recomputes the untilted orbit point from cameraMove, so it must follow the wallpaper's
        // own orbit formula. At move 0, xx is 0, yy is 1 and zz is 0, giving (0, 200, 350).
        float xx = (float) Math.sin(move), yy = (float) Math.cos(move), zz = (float) Math.sin(move * 4.0f);
        Vector3 orbit = new Vector3(xx * 350.0f + 50.0f * zz, (xx + yy + zz) * 200.0f, yy * 350.0f - 50.0f * zz);
        return orbit.dst(host.<PerspectiveCamera>renderer("camera").position);
    }

    @Test(timeout = 120000)
    public void tiltTurnsTheCameraOnlyWithGyroOn() throws Exception {
        WallpaperHost on = tilted(true, Surface.ROTATION_0, 0.3f, 0.2f, 0.1f);
        assertNotEquals(0f, on.<Float>renderer("gyroSpin"), 0f);
        assertNotEquals(0f, on.<Float>renderer("gyroRoll"), 0f);
        assertTrue(offOrbit(on) > 1f);
        WallpaperHost off = tilted(false, Surface.ROTATION_0, 0.3f, 0.2f, 0.1f);
        SensorManager sensors = (SensorManager) off.service.getSystemService(Context.SENSOR_SERVICE);
        assertTrue("the sensor is switched off", shadowOf(sensors).getListeners().isEmpty());
        assertEquals(0f, off.<Float>renderer("gyroSpin"), 0f);
        assertEquals(0f, off.<Float>renderer("gyroRoll"), 0f);
        assertEquals(0f, offOrbit(off), 0.01f);
        // on its side, a tilt about one axis alone turns it too
        WallpaperHost side = tilted(true, Surface.ROTATION_90, 0f, 0.3f, 0f);
        // At ROTATION_90 a tilt in the second value alone leaves gyroRoll at exactly 0, yet the
        // camera still leaves its orbit.
        assertEquals(0f, side.<Float>renderer("gyroRoll"), 0f);
        assertTrue(offOrbit(side) > 1f);
    }

    @Test
    public void aSegmentHandedOutInPiecesIsReadWhole() throws Exception {
        // Every Files call, whatever its name or path, returns a handle on this one file.
        File asset = new File("src/main/assets/data/bh.png");
        // an asset stream that gives at most 8 KB a read and tells of nothing more waiting
        Gdx.files = (Files) Proxy.newProxyInstance(Files.class.getClassLoader(), new Class<?>[] {Files.class},
                (proxy, method, args) -> new FileHandle(asset) {
                    @Override
                    public InputStream read() {
                        return new FilterInputStream(super.read()) {
                            @Override
                            public int read(byte[] b, int off, int len) throws IOException {
                                // Each read is capped at 8192 bytes, so the reader must loop
                                // rather than expect one read to fill its buffer.
                                return super.read(b, off, Math.min(len, 8192));
                            }

                            @Override
                            public int available() {
                                return 0;
                            }
                        };
                    }
                });
        // read on a thread of its own, since a loader that hangs takes no interrupt
        FutureTask<byte[]> model = new FutureTask<>(() -> WallpaperListener.openStream().readAllBytes());
        Thread reader = new Thread(model);
        // As a daemon, a reader that never returns doesn't keep the JVM alive after get gives up
        // at 20 seconds.
        reader.setDaemon(true);
        reader.start();
        // openStream must yield exactly bytes 901 to 201787 of the file, 200887 in all. At 8192
        // bytes a read, that takes at least 25 reads: 24 full ones and one of 4279 bytes.
        assertArrayEquals(Arrays.copyOfRange(java.nio.file.Files.readAllBytes(asset.toPath()), 901, 901 + 200887),
                model.get(20, TimeUnit.SECONDS));
    }

    @Test
    public void onlyNumberedCpusCount() {
        CpuFileFilter filter = new CpuFileFilter();
        // Accepts "cpu" followed by digits, judged on the file name alone so the parent path
        // doesn't matter. "cpu" alone and "cpufreq" are refused.
        assertTrue(filter.accept(new File("/sys/devices/system/cpu/cpu0")));
        assertTrue(filter.accept(new File("cpu12")));
        assertFalse(filter.accept(new File("cpufreq")));
        assertFalse(filter.accept(new File("cpu")));
    }

    @Test
    public void aSegmentPastTheTableThrowsAtOnce() {
        // Indexes 29 and 30 lie past the segment table, so each call must fail at once instead of
        // opening or waiting on anything.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> WallpaperListener.loadTexture(29));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> WallpaperListener.openGzipStream(30));
    }
}
