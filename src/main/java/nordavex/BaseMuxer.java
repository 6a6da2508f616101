package nordavex;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The base of the camera's mp4 writers: encoded samples are queued (video, with the end-of-stream
 * marker, in one queue; audio in another) by queueSample, and a subclass's writer thread takes
 * them in order and writes them into the movie, an mp4 file made with the platform's MediaMuxer.
 */
public abstract class BaseMuxer {
    public static final int TRACK_VIDEO = 100;
    public static final int TRACK_AUDIO = 101;

    public MediaFormat videoFormat;
    public MediaFormat audioFormat;
    public File outputFile;
    public Movie movie = new Movie();
    public final LinkedBlockingQueue<PendingSample> videoQueue = new LinkedBlockingQueue<>();
    public final LinkedBlockingQueue<PendingSample> audioQueue = new LinkedBlockingQueue<>();

    public abstract void onDuration(long duration);

    public abstract void onError(IOException e);

    public abstract void queueSample(int track, ByteBuffer buffer, MediaCodec.BufferInfo info, boolean alignOnIdr,
                                     long recordedDuration);

    public abstract PendingSample pollAudioUpTo(PendingSample videoSample);

    public abstract String getTag();

    public abstract String getLogTag();

    /** Audio samples wait in the audio queue; video samples and the end marker in the video queue. */
    public void enqueueSample(PendingSample sample) {
        if (sample.isAudio()) {
            audioQueue.offer(sample);
        } else {
            videoQueue.offer(sample);
        }
    }

    /** The next video sample (or the end marker), waiting for one; null when interrupted. */
    public PendingSample takeVideoSample() {
        try {
            return videoQueue.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public void clearQueues() {
        videoQueue.clear();
        audioQueue.clear();
    }

    public void writeH264Sample(ByteBuffer buffer, MediaCodec.BufferInfo info, long presentationTimeUs) {
        boolean keyFrame = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
        queueSample(TRACK_VIDEO, buffer, info, keyFrame, presentationTimeUs);
    }

    public void writeAudioSample(ByteBuffer buffer, MediaCodec.BufferInfo info, long presentationTimeUs) {
        queueSample(TRACK_AUDIO, buffer, info, false, presentationTimeUs);
    }

    /** A copy of the buffer's remaining bytes, so the encoder can reuse its own buffer at once. */
    public ByteBuffer copyBuffer(ByteBuffer source) {
        ByteBuffer copy = ByteBuffer.allocate(source.remaining());
        copy.put(source.duplicate());
        copy.flip();
        return copy;
    }

    /** Starts a new movie in the file, with the tracks already added. */
    public void createMovie(File file) {
        Movie next = new Movie();
        if (videoFormat != null) next.addTrack(videoFormat, false);
        if (audioFormat != null) next.addTrack(audioFormat, true);
        next.open(file);
        movie = next;
    }

    public void writeSampleData(ByteBuffer buffer, MediaCodec.BufferInfo info, boolean isAudio, long timestamp) {
        try {
            movie.write(buffer, info, isAudio);
        } catch (IOException | RuntimeException e) {
            onError(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    /** Closes the movie and reports its length (the last sample's time, in microseconds). */
    public void finishMovie() {
        long duration = movie.close();
        if (duration >= 0) {
            onDuration(duration);
        }
    }

    /** Drops the queued samples; a cancelled recording's file is deleted. */
    public void stopAndReset(boolean cancel) {
        clearQueues();
        movie.close();
        if (cancel && outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
    }

    /** An mp4 file being written: the tracks' formats, then the samples in time order. */
    public static class Movie {
        private MediaFormat videoTrackFormat;
        private MediaFormat audioTrackFormat;
        private MediaMuxer muxer;
        private File file;
        private int videoTrack = -1;
        private int audioTrack = -1;
        private long lastTimeUs = -1;

        public void addTrack(MediaFormat format, boolean isAudio) {
            if (isAudio) {
                audioTrackFormat = format;
            } else {
                videoTrackFormat = format;
            }
        }

        void open(File file) {
            this.file = file;
            lastTimeUs = -1;
        }

        void write(ByteBuffer buffer, MediaCodec.BufferInfo info, boolean isAudio) throws IOException {
            if (file == null) {
                return;
            }
            if (muxer == null) {
                muxer = new MediaMuxer(file.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                if (videoTrackFormat != null) videoTrack = muxer.addTrack(videoTrackFormat);
                if (audioTrackFormat != null) audioTrack = muxer.addTrack(audioTrackFormat);
                muxer.start();
            }
            int track = isAudio ? audioTrack : videoTrack;
            if (track < 0) {
                return;
            }
            muxer.writeSampleData(track, buffer, info);
            lastTimeUs = Math.max(lastTimeUs, info.presentationTimeUs);
        }

        /** The movie's length in microseconds, or -1 when nothing was written. */
        long close() {
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (IllegalStateException e) {
                    // the muxer stops only after a sample was written
                }
                muxer.release();
                muxer = null;
            }
            file = null;
            return lastTimeUs;
        }
    }
}
