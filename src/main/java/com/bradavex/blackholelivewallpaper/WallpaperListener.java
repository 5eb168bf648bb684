package com.bradavex.blackholelivewallpaper;

import android.content.SharedPreferences;

import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.InputProcessor;
import com.bradavex.blackholelivewallpaper.scene.BlackHoleRenderer;
import com.bradavex.blackholelivewallpaper.scene.DecodedImageData;

import image.decoding.lib.ImageDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.zip.GZIPInputStream;

/**
 * Wallpaper rendering listener
 */
public final class WallpaperListener extends BaseWallpaperListener implements SharedPreferences.OnSharedPreferenceChangeListener, AndroidWallpaperListener,
        ApplicationListener,
        InputProcessor {
    /**
     * Loop flag shared by every loader below. It is set true on entry and after each failure, and
     * false once a result exists.
     */
    private static boolean loading;

    /**
     * Computed once when the class loads. countCpus falls back to 1 and readMaxCpuFreq to 0.
     */
    public static int cpuCount = countCpus();
    public static int cpuMaxFreq = readMaxCpuFreq();

    // sizes of the data segments packed into data/bh.png
    private static final int[] segmentSizes = new int[] {
            255, 195, 249, 184, 200887, 699204,
            699204, 699204, 699204, 699204, 699204,
            699204, 699204, 699204, 699204, 699204,
            174912, 232, 439,1035,312,358,
            699204, 699204, 699204, 699204, 699204,
            699204,699204
        };

    /**
     * Computes the offset of a segment: 18 plus the sizes of all segments before it
     *
     * @param end
     *            Segment index
     * @param src
     *            Segment sizes
     * @return Offset sum
     */
    private static int sumOffsets(final int end, final int[] src) {
        // Example: segment 0 starts at 18, and segment 2 starts at 18 + 255 + 195 = 468. end above
        // src.length throws ArrayIndexOutOfBoundsException.
        int result = 18;
        for (int i = 0; i < end; i++) {
            result += src[i];
        }
        return result;
    }

    /**
     * Load a texture from the given data segment, retrying until it succeeds
     *
     * @param segment
     *            Segment index
     * @return Loaded texture object
     */
    public static com.badlogic.gdx.graphics.Texture loadTexture(final int segment) {
        com.badlogic.gdx.graphics.Texture result = null;
        // An index out of range throws here, before the retry loop, so it is never retried.
        final int offset = sumOffsets(segment, WallpaperListener.segmentSizes), size = WallpaperListener.segmentSizes[segment];
        WallpaperListener.loading = true;
        // There is no attempt limit. Any failure, including bytes the decoder rejects, waits 400
        // ms and tries again, and the caller stays blocked meanwhile.
        while (WallpaperListener.loading) {
            try {
                // The asset is reopened on every attempt, so each skip counts from byte 0.
                final byte[] decData = skipAndRead(offset, size, Gdx.files.internal("data/bh.png").read());
                final InputStream decodedStream = new ByteArrayInputStream(decData);
                final ImageDecoder decoder = new ImageDecoder();
                decoder.read(decodedStream);
                result = new com.badlogic.gdx.graphics.Texture(new DecodedImageData(decoder));
                WallpaperListener.loading = false;
            }
            catch (Exception e) {
                try {
                    Thread.sleep(400L);
                }
                catch (InterruptedException ex) {
                }
                WallpaperListener.loading = true;
            }
        }
        return result;
    }

    /**
     * Load the texture stored in data segment 19, retrying until it succeeds
     *
     * @param format
     *            Format passed to the texture data
     * @return Loaded texture object
     */
    public static com.badlogic.gdx.graphics.Texture loadTextureWithFormat(final Pixmap.Format format) {
        com.badlogic.gdx.graphics.Texture result = null;
        // Segment 19 holds 1035 bytes. It starts at 18 plus the first nineteen sizes, which is
        // 8068615.
        final int offset = sumOffsets(19, WallpaperListener.segmentSizes), size = WallpaperListener.segmentSizes[19];
        WallpaperListener.loading = true;
        while (WallpaperListener.loading) {
            try {
                final byte[] decData = skipAndRead(offset, size, Gdx.files.internal("data/bh.png").read());
                final com.badlogic.gdx.graphics.Pixmap data = new com.badlogic.gdx.graphics.Pixmap(decData, 0, decData.length);
                result = new com.badlogic.gdx.graphics.Texture(new com.badlogic.gdx.graphics.glutils.PixmapTextureData(data, format, false, true));
                WallpaperListener.loading = false;
            }
            catch (Exception e) {
                try {
                    Thread.sleep(500L);
                }
                catch (InterruptedException ex) {
                }
                WallpaperListener.loading = true;
            }
        }
        return result;
    }

    /**
     * Read all data from Gzip stream
     *
     * @param is
     *            GZIP descriptor
     * @return String content
     */
    public static String readText(final GZIPInputStream is) {
        // Lines are rejoined with the platform separator, so the text always ends with one. A read
        // error returns what was read so far, and the stream is always closed.
        String line = "";
        final StringBuilder text = new StringBuilder();
        try {
            final BufferedReader in = new BufferedReader(new InputStreamReader(is));
            final String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                text.append(line + NL);
            }
        }
        catch (IOException ex) {
        }
        finally {
            try {
                is.close();
            }
            catch (IOException ex2) {
            }
        }
        return text.toString();
    }

    /**
     * Set frame rate to new value
     *
     * @param value
     *            FPS value
     */
    public static void setFrameRate(final float value) {
        // frameDelay is in seconds. At 30 fps it is 0.0333, giving a 33 ms period after
        // truncation. value must be at most 1000, or the period truncates to 0 and Timer rejects
        // it.
        WallpaperListener.frameRate = value;
        WallpaperListener.frameDelay = 1.0f / WallpaperListener.frameRate;
        if (WallpaperListener.renderTask != null) {
            // The old task is cancelled before the new one is scheduled, so only one repeats.
            // purge then drops cancelled tasks from the timer queue.
            WallpaperListener.renderTask.cancel();
            WallpaperListener.renderTask = null;
        }
        Gdx.graphics.setContinuousRendering(false);
        WallpaperListener.renderTask = new RenderTask();
        // Needs the timer created in create().
        WallpaperListener.timer.scheduleAtFixedRate(WallpaperListener.renderTask, 0L, (int) (WallpaperListener.frameDelay * 1000.0f));
        WallpaperListener.timer.purge();
    }

    /**
     * Read a segment of bytes from the stream, or throw for the caller to retry
     *
     * @param offset
     *            Offset in bytes
     * @param lenght
     *            Segment size in bytes
     * @param stream
     *            Input stream
     * @return Array with bytes
     */
    private static byte[] skipAndRead(final int offset, final int lenght, final InputStream stream) throws IOException {
        // A short skip or read throws to the caller, which waits and opens the asset again.
        final byte[] result = new byte[lenght];
        final DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
        final int skiped = in.skipBytes(offset);
        // One read may return fewer bytes than asked, so readFully reads until all are
        // in, and throws if the stream ends first.
        in.readFully(result, 0, lenght);
        in.close();
        if (skiped != offset) {
            throw new EOFException();
        }
        return result;
    }

    /**
     * Open a GZIP stream over the given data segment
     *
     * @param segment
     *            Segment index
     * @return Resulting stream
     */
    public static GZIPInputStream openGzipStream(final int segment) {
        // Same pattern as loadTexture, but returns a gzip stream over the segment. A bad gzip
        // header fails in the constructor and is retried every 500 ms.
        GZIPInputStream result = null;
        final int offset = sumOffsets(segment, WallpaperListener.segmentSizes), size = WallpaperListener.segmentSizes[segment];
        WallpaperListener.loading = true;
        while (WallpaperListener.loading) {
            try {
                final byte[] decData = skipAndRead(offset, size, Gdx.files.internal("data/bh.png").read());
                final InputStream decodedStream = new ByteArrayInputStream(decData);
                result = new GZIPInputStream(decodedStream);
                WallpaperListener.loading = false;
            }
            catch (Exception e) {
                try {
                    Thread.sleep(500L);
                }
                catch (InterruptedException ex) {
                }
                WallpaperListener.loading = true;
            }
        }
        return result;
    }

    /**
     * Open a stream over the bytes of data segment 4
     *
     * @return Stream with the segment bytes
     */
    public static InputStream openStream() {
        // Segment 4 holds 200887 bytes starting at 18 + 883 = 901.
        InputStream result = null;
        final int offset = sumOffsets(4, WallpaperListener.segmentSizes), size = WallpaperListener.segmentSizes[4];
        WallpaperListener.loading = true;
        while (WallpaperListener.loading) {
            try {
                final byte[] decData = skipAndRead(offset, size, Gdx.files.internal("data/bh.png").read());
                result = new ByteArrayInputStream(decData);
                WallpaperListener.loading = false;
            }
            catch (Exception e) {
                try {
                    Thread.sleep(400L);
                    result = null;
                }
                catch (InterruptedException ex) {
                }
                WallpaperListener.loading = true;
            }
        }
        return result;
    }

    /**
     * The model file held in data segment 4, for G3dModelLoader.parseModel
     *
     * @return Handle named like a model file whose read() gives openStream()
     */
    public static FileHandle openModelStream() {
        return new FileHandle("data/bh.g3db") {
            @Override
            public InputStream read() {
                return openStream();
            }
        };
    }

    /**
     * Count CPUs
     *
     * @return CPUs number
     */
    private static int countCpus() {
        // Counts the entries CpuFileFilter accepts. Any failure, including listFiles returning
        // null for a missing folder, gives 1.
        int result = 0;
        try {
            result = new File("/sys/devices/system/cpu/").listFiles(new CpuFileFilter()).length;
        }
        catch (Exception ex) {
            return 1;
        }
        return result;
    }

    /**
     * Read maximal frequency of first CPU
     *
     * @return Frequency value, or 0 if it can't be read
     */
    private static int readMaxCpuFreq() {
        // Only the first line is read. A missing file or a value that is not a number gives 0.
        int result = 0;
        final String path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
        try {
            final BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path)), 20);
            final String line = br.readLine();
            br.close();
            result = Integer.parseInt(line);
        }
        catch (Exception ex) {
        }
        return result;
    }

    private static Timer timer = null;
    private static RenderTask renderTask = null;
    /**
     * frameDelay is derived from frameRate only here and in setFrameRate. At 60 fps it is 0.0167
     * s.
     */
    private static float frameRate = 60.0f;
    private static float frameDelay = 1.0f / WallpaperListener.frameRate;
    private BaseWallpaperListener delegate = null;
    private SharedPreferences preferences = null;

    /**
     * Registers this instance on the given preferences at construction, so shared must not be
     * null.
     */
    public WallpaperListener(final SharedPreferences shared) {
        preferences = shared;
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /*
     * Sets up input, the render timer and a new renderer.
     */
    @Override
    public final void create() {
        Gdx.input.setInputProcessor(this);
        // A null key stands for all settings at once.
        onSharedPreferenceChanged(preferences, null);
        Gdx.graphics.setContinuousRendering(false);
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        if (delegate != null) {
            delegate.dispose();
        }
        delegate = null;
        delegate = new BlackHoleRenderer(preferences);
        delegate.create();
    }

    /**
     * Every callback forwards only when a renderer exists, so calls made before create() are dropped.
     */
    @Override
    public final void resize(final int width, final int height) {
        if (delegate != null) {
            delegate.resize(width, height);
        }
    }

    @Override
    public final boolean touchDown(final int screenX, final int screenY, final int pointer, final int button) {
        if (delegate != null) {
            delegate.touchDown(screenX, screenY, pointer, button);
        }
        // Always returns false, whatever the renderer does.
        return false;
    }

    @Override
    public final void render() {
        if (delegate != null) {
            delegate.render();
        }
    }

    @Override
    public final void resume() {
        if (delegate != null) {
            delegate.resume();
        }
    }

    @Override
    public final void pause() {
        if (delegate != null) {
            delegate.pause();
        }
    }

    @Override
    public final void dispose() {
        if (delegate != null) {
            delegate.dispose();
        }
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
    }
}
