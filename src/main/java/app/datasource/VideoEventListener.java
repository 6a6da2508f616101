package app.datasource;

import com.google.android.exoplayer2.Format;

import java.nio.ByteBuffer;

/**
 * Hears what the SDK's ExoPlayer renderer wrappers (app.ffmpegvideo, media.ffmpeg) do: each
 * queued input buffer, format change, processed output position, dropped frame and the
 * renderer's start/stop/disable/reset.
 */
public interface VideoEventListener {
    void onQueueInputBuffer(ByteBuffer data, long timeUs, boolean isKeyFrame);

    void onInputFormatChanged(Format format);

    void onProcessedOutputBuffer(long presentationTimeUs);

    void onDroppedFrame();

    void onStarted();

    void onStopped();

    void onDisabled();

    void onReset();
}
