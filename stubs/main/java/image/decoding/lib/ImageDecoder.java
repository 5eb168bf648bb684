/*
 * Decodes the whole image in read, then hands out its width, height and raw RGB array.
 */
package image.decoding.lib;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the image decoding library that the wallpaper's build used, which can't be had.
 * It reads the placeholder format of data/bh.png: a big-endian int width, an int height, then
 * width * height RGB bytes, row by row.
 */
public class ImageDecoder {

    private int width;
    private int height;
    private byte[] pixels;

    public void read(InputStream in) throws IOException {
        DataInputStream data = new DataInputStream(in);
        width = data.readInt();
        height = data.readInt();
        if (width <= 0 || height <= 0) {
            throw new IOException("Bad image size " + width + "x" + height);
        }
        pixels = new byte[width * height * 3];
        data.readFully(pixels);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** RGB bytes, three a pixel, row by row from the top. */
    public byte[] getPixels() {
        return pixels;
    }
}
