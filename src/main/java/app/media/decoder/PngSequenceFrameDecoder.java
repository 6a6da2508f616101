/*
 * FrameDecoder for a numbered PNG sequence stored in a subfolder next to the given file. The frame
 * width, height and subfolder name are fixed at construction. open builds the FrameSequence once,
 * and the other methods forward to it or return 0 when it is absent.
 */
package app.media.decoder;

import java.io.File;

import app.files.StringUtils;
import app.media7.FrameSequence;

public class PngSequenceFrameDecoder implements FrameDecoder {

    /**
     * Null until open and again after release.
     */
    public FrameSequence mDecoder;

    public PngSequenceFrameDecoder(int width, int height, String pngSequenceSubPath) {
        mWidth = width;
        mHeight = height;
        mPngSequenceSubPath = pngSequenceSubPath;
    }

    public int mWidth;
    public int mHeight;
    public String mPngSequenceSubPath;

    @Override
    public void seekToFrame(int frameIndex) {
        if (mDecoder != null) {
            mDecoder.loadFrame(frameIndex);
        }
    }

    @Override
    public boolean open(String file) {
        // This returns true as soon as the sequence object is built; it does not check that any
        // frame file exists.
        if (mDecoder == null) {
            mDecoder = createDecoder(file);
            return true;
        }

        return false;
    }

    @Override
    public int getFrameCount() {
        if (mDecoder != null) {
            return mDecoder.getFrameCount();
        }
        return 0;
    }

    @Override
    public void uploadToTexture(int type, int texture) {
        if (mDecoder != null) {
            mDecoder.uploadToTexture(type, texture);
        }
    }

    /**
     * For example, the file "/data/fx/clip.mp4" with subfolder "seq" gives the parent "/data/fx"
     * and the pattern "/data/fx/seq/%03d.png", which names frames 000.png, 001.png and so on. A
     * file with no separator gives an empty parent and the pattern "/seq/%03d.png". The file must
     * be non-null, because lastIndexOf runs before the emptiness checks.
     */
    public final FrameSequence createDecoder(String file) {
        String pngSequencePath = "";
        int index = file.lastIndexOf(File.separator);
        final String parentPath;
        if (index != -1) {
            parentPath = file.substring(0, index);
        } else {
            parentPath = "";
        }

        if (!StringUtils.isEmpty(file)) {
            pngSequencePath = parentPath + "/" + mPngSequenceSubPath + "/%03d.png";
        }

        String baseFolder = "";
        if (!StringUtils.isEmpty(file)) {
            baseFolder = parentPath;
        }
        return new FrameSequence(baseFolder, pngSequencePath, mWidth, mHeight);
    }

    @Override
    public int getDuration() {
        if (mDecoder != null) {
            return mDecoder.getDuration();
        }
        return 0;
    }

    @Override
    public int getHeight() {
        if (mDecoder != null) {
            return mDecoder.getHeight();
        }
        return 0;
    }

    @Override
    public int getWidth() {
        if (mDecoder != null) {
            return mDecoder.getWidth();
        }
        return 0;
    }

    @Override
    public void release() {
        if (mDecoder != null) {
            // The bitmap is recycled and the reference cleared, which allows open to run again.
            mDecoder.recycleBitmap();
            mDecoder = null;
        }
    }
}
