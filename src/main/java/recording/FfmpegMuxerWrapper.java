/*
 * Adapts FfmpegMuxer to the calls EncodeMuxer makes. Samples arriving before start are copied into
 * per-type queues. Once every expected track has a format, tryStart() starts the muxer and
 * flushPending() replays the queues, audio first. After start, a track writes only samples whose
 * time does not go backwards. addTrack and queueOrWrite synchronize on the instance, while lock
 * only announces the start.
 */
package recording;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import app.log3.MediaLog;
import com.dalveren.sz.ffmpeg.FfmpegMuxer;
import com.dalveren.videorecorder.videoprocessor.SampleType;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FfmpegMuxerWrapper {
    public FfmpegMuxer muxer;

    public boolean hasVideo;
    public boolean hasAudio;
    /**
     * Last written timestamp per track; -1 lets a first sample at time 0 or later through.
     */
    public long lastVideoTimeUs = -1;
    public long lastAudioTimeUs = -1;

    public MediaFormat videoFormat = null;
    public MediaFormat audioFormat = null;

    public int audioTrackIndex = -1;
    public int videoTrackIndex = -1;

    public volatile boolean started = false;

    public String outputPath;

    public ConcurrentLinkedQueue<PendingSample> videoQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<PendingSample> audioQueue = new ConcurrentLinkedQueue<>();

    public FfmpegMuxerWrapper(final String path, boolean hasVideo, boolean hasAudio, boolean fixStartPosition) {
        outputPath = path;
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
        try {
            // If construction fails, muxer stays null: track indices become -1, start() returns
            // false and samples keep queuing.
            muxer = new FfmpegMuxer(path, fixStartPosition);
        } catch (Exception e) {
            MediaLog.logDebug("SSZFfmpegMuxer", "Muxer create failed: " + e);
        }
    }

    public final Object lock = new Object();

    /**
     * Copies the remaining bytes into a heap buffer flipped to read from 0; the source's position
     * ends at its limit.
     */
    public static ByteBuffer copyBuffer(final ByteBuffer sourceBuffer) {
        ByteBuffer clone = ByteBuffer.allocate(sourceBuffer.remaining());
        clone.put(sourceBuffer);
        ((Buffer) clone).flip();
        return clone;
    }

    /**
     * Discard path: after stopping, the file at outputPath is deleted if present.
     */
    public void stop() {
        started = false;
        if (muxer != null) {
            muxer.stop();
        }
        if (!TextUtils.isEmpty(outputPath)) {
            File inputFile = new File(outputPath);
            if (inputFile.exists()) {
                boolean success = inputFile.delete();
                if (success) {
                    MediaLog.logDebug("SSZFfmpegMuxer", "File delete Success.");
                } else {
                    MediaLog.logDebug("SSZFfmpegMuxer", "File delete Failed.");
                }
            }
        }
    }

    /**
     * Returns 100 for video and 101 for audio, the values PendingSample.trackType uses;
     * FfmpegMuxer's own index is kept in videoTrackIndex or audioTrackIndex. Any type other than
     * VIDEO counts as audio.
     */
    synchronized public int addTrack(MediaFormat trackFormat, SampleType sampleType) {
        if (sampleType == SampleType.VIDEO) {
            videoFormat = trackFormat;
            videoTrackIndex = muxer != null ? muxer.addTrack(videoFormat) : -1;
            tryStart();
            return 100;
        } else {
            audioFormat = trackFormat;
            audioTrackIndex = muxer != null ? muxer.addTrack(audioFormat) : -1;
            tryStart();
            return 101;
        }
    }

    /**
     * Only expected tracks need a format: with hasVideo true and hasAudio false, the video format
     * alone starts the muxer.
     */
    public final void tryStart() {
        boolean isVideoReady = true;
        boolean isAudioReady = true;
        if (hasVideo) {
            isVideoReady = (videoFormat != null);
        }
        if (hasAudio) {
            isAudioReady = (audioFormat != null);
        }
        if (isVideoReady && isAudioReady) {
            if (start()) {
                flushPending();
            }
        }
    }

    public final void flushPending() {
        while (!audioQueue.isEmpty()) {
            PendingSample sample = audioQueue.poll();
            // queueOrWrite re-enters the monitor addTrack already holds, and started is now true,
            // so these samples are written, not queued again.
            queueOrWrite(SampleType.AUDIO, sample.buffer, sample.info);
        }

        while (!videoQueue.isEmpty()) {
            PendingSample sample = videoQueue.poll();
            queueOrWrite(SampleType.VIDEO, sample.buffer, sample.info);
        }
    }

    public boolean start() {
        if (TextUtils.isEmpty(outputPath)) {
            return false;
        }
        if (videoFormat == null && audioFormat == null) {
            return false;
        }
        if (muxer == null) {
            return false;
        }

        started = true;
        muxer.start();
        synchronized(getLock()) {
            getLock().notifyAll();
        }
        return true;
    }

    /**
     * Normal finish that keeps the file; true only when a muxer exists and its stop() didn't
     * throw.
     */
    public boolean stopMuxer() {
        started = false;
        try {
            if (muxer != null) {
                muxer.stop();
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        if (muxer != null) {
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
        }
    }

    synchronized public void queueOrWrite(SampleType sampleType, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (started) {
            int trackIndex = 0;
            if (sampleType == SampleType.AUDIO) {
                // Equal times pass: with the last audio at 1000 us, a sample at 1000 is written
                // and one at 900 leaves trackIndex 0 and is dropped.
                if (lastAudioTimeUs <= info.presentationTimeUs) {
                    lastAudioTimeUs = info.presentationTimeUs;
                    trackIndex = audioTrackIndex;
                }
            } else if (sampleType == SampleType.VIDEO) {
                if (lastVideoTimeUs <= info.presentationTimeUs) {
                    lastVideoTimeUs = info.presentationTimeUs;
                    trackIndex = videoTrackIndex;
                }
            }

            // Skips dropped samples and tracks whose index is -1.
            if (trackIndex > 0) {
                writeSampleData(trackIndex, buffer, info);
            }
        } else {
            ((Buffer) buffer).position(info.offset);
            ((Buffer) buffer).limit(info.offset + info.size);

            // Position and limit were just narrowed to info's range; the copy gets its own info
            // with offset 0, independent of the caller's buffer.
            ByteBuffer byteBuffer = copyBuffer(buffer);
            MediaCodec.BufferInfo newInfo = new MediaCodec.BufferInfo();
            newInfo.set(0, info.size, info.presentationTimeUs, info.flags);

            PendingSample sample = new PendingSample();
            sample.buffer = byteBuffer;
            sample.info = newInfo;
            sample.trackType = sampleType == SampleType.VIDEO ? 100 : 101;
            if (sample.trackType == 101) {
                audioQueue.add(sample);
            } else {
                videoQueue.add(sample);
            }
        }
    }

    public Object getLock() {
        return lock;
    }

    public boolean isStarted() {
        return started;
    }

    public static class PendingSample {
        public ByteBuffer buffer;
        public MediaCodec.BufferInfo info;
        public int trackType;
    }
}
