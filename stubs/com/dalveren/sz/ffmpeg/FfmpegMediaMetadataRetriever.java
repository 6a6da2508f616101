package com.dalveren.sz.ffmpeg;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Stand-in for the SDK's FFmpeg frame retriever (ffmpegsz is not rebuilt): the same calls, answered
 * by the platform's MediaMetadataRetriever. getFrameInternal delivers count frames spread evenly
 * over [startUs, endUs], scaled to the asked size, then onDone.
 */
public class FfmpegMediaMetadataRetriever {

    /** Receives the frames of getFrameInternal; onBitmap returning false stops the run. */
    public interface OnBitmapAvaiable {
        boolean onBitmap(Bitmap bitmap, int frameIndex, long timeUs, int currentFrame, int totalFrame);

        void onDone(long handle);

        void onError(String err);
    }

    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

    public FfmpegMediaMetadataRetriever() {
    }

    /** The engine's thread count and queue size; the platform retriever needs neither. */
    public FfmpegMediaMetadataRetriever(int threads, int queueSize) {
    }

    public void setDataSource(String path) {
        retriever.setDataSource(path);
    }

    public Bitmap getFrameAtTime(long timeUs, int option) {
        return retriever.getFrameAtTime(timeUs, option);
    }

    public void getFrameInternal(long startUs, long endUs, int count, int width, int height, OnBitmapAvaiable callback) {
        try {
            long step = count > 1 ? (endUs - startUs) / (count - 1) : 0;
            for (int i = 0; i < count; i++) {
                long timeUs = startUs + step * i;
                Bitmap frame = retriever.getScaledFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC, width, height);
                if (!callback.onBitmap(frame, i, timeUs, i + 1, count)) {
                    break;
                }
            }
            callback.onDone(0);
        } catch (RuntimeException e) {
            callback.onError(String.valueOf(e.getMessage()));
        }
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
