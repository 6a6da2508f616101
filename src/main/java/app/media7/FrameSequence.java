/*
 * Plays an image sequence stored as numbered files, decoding one frame at a time into a single
 * cached bitmap that can be uploaded to a GL texture. Each frame's path comes from formatting
 * pathPattern with the frame index. Frame size is either passed in or read from the bounds of
 * frame 1. loadFrame, uploadToTexture and recycleBitmap share cachedBitmap and currentIndex, and
 * loadFrame must run before an upload does anything.
 */
package app.media7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import app.log3.MediaLog;

public class FrameSequence {

    public final String sourceName;
    public final String pathPattern;
    public final int fps;
    public final int frameCount;
    public final int frameIntervalMs;
    public int width;
    public int height;
    public Bitmap cachedBitmap;
    public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public int currentIndex = -1;

    public FrameSequence(String sourceName, String pathPattern, int fps, int frameCount, int width, int height) {
        this.sourceName = sourceName;
        this.pathPattern = pathPattern;
        this.fps = fps;
        this.frameCount = frameCount;
        // Integer division: 30 fps gives 33 ms, so 90 frames report a duration of 2970 ms; an fps
        // of 0 throws ArithmeticException.
        this.frameIntervalMs = 1000 / fps;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        this.width = width;
        this.height = height;
    }

    public FrameSequence(String sourceName, String pathPattern, int fps, int frameCount) {
        this.pathPattern = pathPattern;
        this.fps = fps;
        this.frameCount = frameCount;
        this.frameIntervalMs = 1000 / fps;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decodes only the bounds of frame 1 to fill width and height; sourceName is not used by
        // this call, so it may be assigned afterwards.
        readImageBounds();
        this.sourceName = sourceName;
    }

    public final void readImageBounds() {
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(String.format(pathPattern, 1), decodeOptions);
        width = decodeOptions.outWidth;
        height = decodeOptions.outHeight;
        // Reset so the later full decodes in loadFrame return pixels instead of bounds only.
        decodeOptions.inJustDecodeBounds = false;
    }

    public void uploadToTexture(int target, int level) {
        if (cachedBitmap != null) {
            GLUtils.texImage2D(target, level, cachedBitmap, 0);
        }
    }

    public void loadFrame(int index) {

        // Decodes only when the index differs from the cached frame and is below frameCount; other
        // calls leave the current bitmap in place.
        if (currentIndex != index && index < frameCount) {
            // Decoding into a reused bitmap through inBitmap requires a mutable result, so each
            // frame is decoded into the previous frame's memory.
            decodeOptions.inMutable = true;
            if (cachedBitmap != null) {
                decodeOptions.inBitmap = cachedBitmap;
            } else {
                decodeOptions.inBitmap = null;
            }
            cachedBitmap = BitmapFactory.decodeFile(String.format(pathPattern, index), decodeOptions);
            currentIndex = index;
        }
    }

    public int getDuration() {
        return frameCount * frameIntervalMs;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getWidth() {
        return width;
    }

    /**
     * After this call, uploadToTexture does nothing until loadFrame decodes a new bitmap.
     */
    public void recycleBitmap() {
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
            MediaLog.logDebug("VIVIEN","it is recycle!!");
        }
    }
}
