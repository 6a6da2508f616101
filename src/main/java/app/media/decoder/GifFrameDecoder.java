/*
 * FrameDecoder for GIF files, backed by the GifTexImage2D class from the android-gif-drawable
 * library. The image is created only by open; until then, and after release, the getters return 0
 * and seek and upload do nothing.
 */
package app.media.decoder;

import pl.droidsonroids.gif.GifOptions;
import pl.droidsonroids.gif.GifTexImage2D;
import pl.droidsonroids.gif.InputSource;

import java.io.IOException;

public class GifFrameDecoder implements FrameDecoder {

    public GifTexImage2D gifImage;

    @Override
    public void seekToFrame(int frameIndex) {
        if (gifImage != null) {
            gifImage.seekToFrame(frameIndex);
        }
    }

    @Override
    public boolean open(String file) {
        // Opening happens only once: a second call returns false and keeps the first image. An
        // IOException is printed and also gives false.
        if (gifImage == null) {
            try {
                gifImage = new GifTexImage2D(new InputSource.FileSource(file), new GifOptions());
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public int getFrameCount() {
        if (gifImage != null) {
            return gifImage.getNumberOfFrames();
        }

        return 0;
    }

    @Override
    public void uploadToTexture(int type, int texture) {
        if (gifImage != null) {
            // Both ints are passed straight to the library's glTexImage2D, which uploads the
            // current frame to the bound texture.
            gifImage.glTexImage2D(type, texture);
        }
    }

    @Override
    public int getDuration() {
        if (gifImage != null) {
            return gifImage.getDuration();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        if (gifImage != null) {
            return gifImage.getHeight();
        }
        return 0;
    }

    @Override
    public int getWidth() {
        if (gifImage != null) {
            return gifImage.getWidth();
        }
        return 0;
    }

    @Override
    public void release() {
        if (gifImage != null) {
            // The image is recycled and cleared, so a later open can load a file again.
            gifImage.recycle();
            gifImage = null;
        }
    }
}
