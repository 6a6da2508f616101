package nordavex;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.dalveren.videorecorder.videoprocessor.SampleType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.log3.MediaLog;

/**
 * EncodeMuxer's mp4 backend on the platform MediaMuxer. Tracks are collected until every expected
 * track (video and/or audio) has its format; the muxer is then created on the output path and
 * started, and samples that came earlier are written first. Each track's samples are written in
 * increasing time order: one older than the last written of its track is dropped. getLock() is
 * notified when the muxer starts.
 */
public class ThreadedMuxer {
    private static final String TAG = "ThreadedNordaVex";

    private final boolean hasVideo;
    private final boolean hasAudio;
    private final Object lock = new Object();
    private final List<PendingSample> pending = new ArrayList<>();

    private String path;
    private String tag = "";
    private MediaMuxer muxer;
    private MediaFormat videoFormat;
    private MediaFormat audioFormat;
    private int videoTrack = -1;
    private int audioTrack = -1;
    private long lastVideoTimeUs = -1;
    private long lastAudioTimeUs = -1;
    private volatile boolean ready = false;
    private boolean closed = false;

    public ThreadedMuxer(String path, boolean hasVideo, boolean hasAudio) {
        this.path = path;
        this.hasVideo = hasVideo;
        this.hasAudio = hasAudio;
    }

    public synchronized void setOutputPath(String path) {
        this.path = path;
    }

    /** A name for this muxer's log lines. */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /** Returns the type code of the track (100 video, 101 audio), as the ffmpeg backend does. */
    public synchronized int addTrack(MediaFormat format, SampleType sampleType) {
        if (sampleType == SampleType.VIDEO) {
            videoFormat = format;
        } else {
            audioFormat = format;
        }
        start();
        return sampleType == SampleType.VIDEO ? 100 : 101;
    }

    /** Starts the muxer once every expected track has its format; false until then. */
    public synchronized boolean start() {
        if (ready) {
            return true;
        }
        if (closed || (hasVideo && videoFormat == null) || (hasAudio && audioFormat == null)
                || (videoFormat == null && audioFormat == null)) {
            return false;
        }
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            if (videoFormat != null) {
                videoTrack = muxer.addTrack(videoFormat);
            }
            if (audioFormat != null) {
                audioTrack = muxer.addTrack(audioFormat);
            }
            muxer.start();
        } catch (IOException | RuntimeException e) {
            MediaLog.logErrorWithThrowable(TAG, tag + " start failed", e);
            releaseMuxer();
            return false;
        }
        ready = true;
        for (PendingSample sample : pending) {
            write(sample.type, sample.buffer, sample.info);
        }
        pending.clear();
        synchronized (lock) {
            lock.notifyAll();
        }
        return true;
    }

    public void writeMonotonicSample(SampleType type, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        writeMonotonicSampleAt(type, buffer, info, System.currentTimeMillis());
    }

    /** recvSysTimeMsec is when the sample arrived; the sample's own time decides its place. */
    public synchronized void writeMonotonicSampleAt(SampleType type, ByteBuffer buffer,
                                                    MediaCodec.BufferInfo info, long recvSysTimeMsec) {
        if (closed) {
            return;
        }
        if (ready) {
            write(type, buffer, info);
            return;
        }
        // Not started yet: keep a copy until the muxer starts.
        ByteBuffer source = buffer.duplicate();
        source.position(info.offset);
        source.limit(info.offset + info.size);
        ByteBuffer copy = ByteBuffer.allocate(info.size);
        copy.put(source);
        copy.flip();
        MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
        copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
        pending.add(new PendingSample(type, copy, copyInfo));
    }

    private void write(SampleType type, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        int track;
        if (type == SampleType.VIDEO) {
            if (info.presentationTimeUs < lastVideoTimeUs) {
                return;
            }
            lastVideoTimeUs = info.presentationTimeUs;
            track = videoTrack;
        } else {
            if (info.presentationTimeUs < lastAudioTimeUs) {
                return;
            }
            lastAudioTimeUs = info.presentationTimeUs;
            track = audioTrack;
        }
        if (track >= 0) {
            muxer.writeSampleData(track, buffer, info);
        }
    }

    /** Finishes the file; false when the muxer never started or stopping failed. */
    public synchronized boolean stopWriting() {
        if (!ready) {
            return false;
        }
        ready = false;
        closed = true;
        try {
            muxer.stop();
            return true;
        } catch (RuntimeException e) {
            MediaLog.logErrorWithThrowable(TAG, tag + " stop failed", e);
            return false;
        } finally {
            releaseMuxer();
        }
    }

    /** Drops the muxer without finishing the file. */
    public synchronized void close() {
        closed = true;
        ready = false;
        pending.clear();
        releaseMuxer();
    }

    private void releaseMuxer() {
        if (muxer != null) {
            try {
                muxer.release();
            } catch (RuntimeException e) {
                MediaLog.logErrorWithThrowable(TAG, tag + " release failed", e);
            }
            muxer = null;
        }
    }

    public Object getLock() {
        return lock;
    }

    public boolean isReady() {
        return ready;
    }

    private static final class PendingSample {
        final SampleType type;
        final ByteBuffer buffer;
        final MediaCodec.BufferInfo info;

        PendingSample(SampleType type, ByteBuffer buffer, MediaCodec.BufferInfo info) {
            this.type = type;
            this.buffer = buffer;
            this.info = info;
        }
    }
}
