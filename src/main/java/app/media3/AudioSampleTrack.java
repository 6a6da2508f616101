/*
 * Copies compressed audio samples from a source file straight into an EncodeMuxer without
 * decoding, and shifts timestamps so the clip starts at zero. MediaTrackSource drives it: open
 * calls onFormatChanged, which adds the audio track to the muxer with the source format, and
 * pumpSamples calls writeSample for each sample in range.
 */
package app.media3;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.dalveren.videorecorder.videoprocessor.SampleType;

import java.nio.ByteBuffer;

import callback.FrameCallback;
import recording.EncodeMuxer;

// define a AudioSampleTrack for Audio Source
public class AudioSampleTrack extends MediaTrackSource {
    public final EncodeMuxer muxer;
    public final FrameCallback progressListener;
    public int frameCount = 0;
    /**
     * One BufferInfo reused for every sample, refilled before each muxer write.
     */
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    /**
     * Constructs an AudioSampleTrack that writes its samples to the muxer.
     * Also accepts a progressListener for reporting changes in progress.
     */
    public AudioSampleTrack(EncodeMuxer muxer, FrameCallback p, String path,
            long start, long duration) {
        super(path, start, duration);
        this.muxer = muxer;
        this.progressListener = p;
    }

    @Override
    public boolean prepare() {
        // There is nothing to prepare, so pumpSamples returns true once it finishes reading.
        return true;
    }

    @Override
    public boolean onFormatChanged(MediaFormat format) {
        muxer.addTrack(format, SampleType.AUDIO);
        return true;
    }

    public final void reportProgress(long presentationTimeUs) {
        frameCount++;
        // Every tenth sample reports the fixed value 50.
        if (frameCount % 10 == 0 && progressListener != null) {
            progressListener.onProgress(50);
        }
    }

    @Override
    public boolean writeSample(ByteBuffer buffer, int offset, int size, long presentationTimeUs,
            int flags) {
        // Example: with startUs 2,000,000, a sample at 3,500,000 µs is written at 1,500,000 µs.
        presentationTimeUs -= startUs;
        bufferInfo.set(offset, size, presentationTimeUs, flags);
        muxer.writeSampleData(SampleType.AUDIO, buffer, bufferInfo);
        reportProgress(presentationTimeUs);
        // Always true, so pumpSamples advances after every write.
        return true;
    }
}
