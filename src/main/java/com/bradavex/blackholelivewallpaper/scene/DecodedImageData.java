/*
 * Feeds pixels decoded by ImageDecoder to libGDX as RGB888 texture data. Width, height and the
 * pixel array are taken once, in the constructor. Each consumePixmap copies the array into a fresh
 * Pixmap, which libGDX uploads and then disposes, because disposePixmap returns true. Because
 * isManaged is true, libGDX may call consumePixmap again after a context loss, and that needs the
 * array still held, so release belongs only after the last possible reload.
 */
package com.bradavex.blackholelivewallpaper.scene;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

import image.decoding.lib.ImageDecoder;

/**
 * Texture data of an image that ImageDecoder has read. It keeps the decoded pixels, so a lost GL
 * context can reload the texture, until release() drops them.
 */
public class DecodedImageData implements TextureData {

    private final int width;
    private final int height;
    /**
     * consumePixmap copies this into a buffer of width * height * 3 bytes, three per RGB888 pixel;
     * a 256 × 256 image needs 196608 bytes.
     */
    private byte[] pixels;

    public DecodedImageData(ImageDecoder decoder) {
        width = decoder.getWidth();
        height = decoder.getHeight();
        pixels = decoder.getPixels();
    }

    /** Drops the decoded pixels; the texture can't be reloaded after this. */
    public void release() {
        pixels = null;
    }

    @Override
    public TextureDataType getType() {
        return TextureDataType.Pixmap;
    }

    @Override
    public boolean isPrepared() {
        // Always prepared, because the pixels arrive already decoded and prepare has nothing left
        // to do.
        return true;
    }

    @Override
    public void prepare() {
    }

    @Override
    public Pixmap consumePixmap() {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGB888);
        // position(0) rewinds the buffer after the put, so the upload reads from the first byte.
        pixmap.getPixels().put(pixels).position(0);
        return pixmap;
    }

    @Override
    public boolean disposePixmap() {
        return true;
    }

    @Override
    public void consumeCustomData(int target) {
        throw new GdxRuntimeException("This TextureData implementation does not upload data itself");
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Pixmap.Format getFormat() {
        return Pixmap.Format.RGB888;
    }

    @Override
    public boolean useMipMaps() {
        // libGDX builds the mipmaps from the pixmap when it uploads it.
        return true;
    }

    @Override
    public boolean isManaged() {
        return true;
    }
}
