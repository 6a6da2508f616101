/*
 * Records encoded H.264 video, audio and SEI samples into an MP4 file through the BaseMuxer
 * methods, and reports path, time, sample and error events to an EncoderCallback. writeSample
 * fixes each buffer's bounds and routes it by the track id that addTrack handed out. queueSample
 * drops input while stopped or paused, and after a start or resume it holds back video until a key
 * frame. A writer thread started by startRecording takes video samples, writes each one, then
 * writes every queued audio sample whose timestamp is not past it. stopRecording and cancel end
 * that thread with an empty sample and join it; only stopRecording finishes the movie.
 */
package app.recorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.dalveren.sz.solnerix.SolneRixClip;
import com.dalveren.sz.solnerix.SolneRixMediaStream;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import app.codec.EncoderCallback;
import app.log3.MediaLog;
import nordavex.BaseMuxer;
import nordavex.PendingSample;

public class Mp4Muxer extends BaseMuxer {

    public String filePath;
    /**
     * Stays -1 until the writer thread takes its first video sample, and startRecording resets it
     * to -1. Audio queued before that time is discarded.
     */
    public long startPts = -1L;
    /**
     * These flags are written by caller threads and read by the writer thread, hence volatile.
     */
    public volatile boolean running = false;
    public volatile boolean paused = false;
    /**
     * While true, video samples are dropped until one flagged as a key frame arrives.
     */
    public volatile boolean waitingForKeyFrame = true;
    public EncoderCallback callback;
    public Thread writerThread;
    /**
     * Timestamp of the last audio sample written by the writer thread.
     */
    public long lastPts;
    /**
     * Timestamp of the latest video sample taken by the writer thread.
     */
    public long basePts;

    public Mp4Muxer(EncoderCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the track id: 102 for sei (null format), 100 for video, 101 for audio.
     */
    public synchronized int addTrack(MediaFormat mediaFormat) {
        // A null format stands for SEI. Id 102 adds no track to the movie.
        if (mediaFormat == null) {
            MediaLog.logDebug(getLogTag(), "Add Sei track");
            return 102;
        }
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        // Any mime type other than AVC is treated as audio.
        if (mime.contentEquals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
            this.videoFormat = mediaFormat;
            movie.addTrack(mediaFormat, false);
            MediaLog.logDebug(getLogTag(), "Add video track");
            return 100;
        } else {
            this.audioFormat = mediaFormat;
            movie.addTrack(mediaFormat, true);
            MediaLog.logDebug(getLogTag(), "Add audio track");
            return 101;
        }
    }

    @Override
    public void onDuration(long duration) {
        // Reports only when a callback is set. The durations are read back from the file at
        // filePath.
        if (callback != null) {
            SolneRixClip clip = new SolneRixClip(filePath, 0);
            SolneRixMediaStream mediaStream = clip.getMediaStream();
            // video duration in ms, then video and audio durations in us
            callback.onProgress(filePath, (long) (mediaStream.videoDuration * 1000.0),
                    (long) (mediaStream.videoDuration * 1000.0 * 1000.0),
                    (long) (mediaStream.audioDuration * 1000.0 * 1000.0));
        }
    }

    public void resume() {
        // Has no effect unless recording is running, so a resume issued after stop leaves the
        // flags untouched.
        if (running) {
            MediaLog.logDebug(getLogTag(), "SSZCameraMp4Muxer resume");
            paused = false;
            // 为了在Resume的时候恢复编码000000，这里把waitingForKeyFrame设置为true
            waitingForKeyFrame = true;
        }
    }

    @Override
    public void onError(IOException e) {
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void queueSample(int track, ByteBuffer buffer, MediaCodec.BufferInfo info, boolean alignOnIdr,
                            long recordedDuration) {
        PendingSample sample = new PendingSample();
        sample.buffer = buffer;
        sample.info = info;
        sample.keyFrame = alignOnIdr;
        sample.trackId = track;
        sample.timestamp = recordedDuration;

        // The sample is built first but is discarded here when recording is not running or is
        // paused.
        if (!running || paused) {
            return;
        }

        // Only track 100 waits for a key frame; audio is queued at once. SEI that writeSei queues
        // on track 100 is never flagged as a key frame, so it is dropped while waiting.
        if (track == 100 && waitingForKeyFrame) {
            if (sample.keyFrame) {
                waitingForKeyFrame = false;
                enqueueSample(sample);
            }
        } else {
            enqueueSample(sample);
        }
    }

    public boolean startRecording() {
        // A null or empty path fails without creating a file or a thread.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        outputFile = new File(filePath);
        MediaLog.logDebug(getLogTag(), getLogTag() + " create mp4 file: " + filePath);
        createMovie(outputFile);
        if (callback != null) {
            MediaLog.logDebug(getLogTag(), getLogTag() + " record start");
            callback.onPath(outputFile.getPath());
        }

        writerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.interrupted()) {
                    PendingSample sample = takeVideoSample();
                    // A null sample, or one without a buffer like the one that stopRecording and
                    // cancel enqueue, clears running so the loop exits below.
                    if (sample == null || sample.buffer == null) {
                        running = false;
                    } else {
                        if (sample.isVideo()) {
                            // The first video sample fixes startPts. onTime then reports elapsed
                            // time relative to it, so the first report is 0.
                            basePts = sample.info.presentationTimeUs;
                            if (startPts < 0) {
                                startPts = basePts;
                            }
                            writeSampleData(sample.buffer, sample.info, sample.isAudio(), sample.timestamp);
                            if (callback != null) {
                                callback.onTime(sample.info.presentationTimeUs - startPts);
                            }
                        }

                        PendingSample audioSample = null;
                        // Drains audio up to this video sample's time. For a non-video sample,
                        // pollAudioUpTo returns null and no audio is written.
                        while ((audioSample = pollAudioUpTo(sample)) != null) {
                            writeSampleData(audioSample.buffer, audioSample.info, audioSample.isAudio(), audioSample.timestamp);
                            lastPts = audioSample.info.presentationTimeUs;
                            if (callback != null) {
                                callback.onSample(audioSample.info.presentationTimeUs, audioSample.info.size);
                            }
                        }
                    }

                    if (!running) {
                        break;
                    }
                }
            }
        });
        MediaLog.logDebug(getLogTag(), getLogTag() + " clear video and audio cache");
        // Queues are cleared and startPts reset before running is set, so input left from an
        // earlier session is not written. running must be true before the thread starts: otherwise
        // queueSample drops all input and the loop stops after one pass.
        clearQueues();
        startPts = -1L;
        running = true;
        writerThread.start();
        return true;
    }

    @Override
    public PendingSample pollAudioUpTo(PendingSample videoSample) {
        if (videoSample == null || !videoSample.isVideo()) {
            return null;
        }

        // No video has been written yet, so audio stays queued.
        if (startPts < 0) {
            return null;
        }

        PendingSample audioSample = audioQueue.peek();
        // Audio older than the first video sample is thrown away so that the file starts on video.
        while (audioSample != null && audioSample.info.presentationTimeUs < startPts) {
            audioQueue.poll();
            audioSample = audioQueue.peek();
        }

        // Example: with startPts 1000, an audio queue of 900, 1200 and 2100, and video at 2000,
        // 900 is discarded and 1200 is returned. The next call returns null because 2100 is past
        // 2000.
        if (audioSample != null && audioSample.info.presentationTimeUs <= videoSample.info.presentationTimeUs) {
            return audioQueue.poll();
        }

        return null;
    }

    public void stopRecording() {
        // The flags are cleared first so queueSample stops adding input. The queues are emptied so
        // the writer thread reaches the empty sample enqueued next and leaves its loop.
        running = false;
        paused = false;
        waitingForKeyFrame = true;
        clearQueues();
        if (writerThread != null) {
            try {
                enqueueSample(new PendingSample());
                // Any exception while joining is ignored and shutdown goes on.
                writerThread.join();
            } catch (Exception e) {
                // ignore
            }
            writerThread = null;
            // The movie is finished only after the join, so no write from the writer thread runs
            // at the same time.
            finishMovie();
        }

        stopAndReset(false);
        MediaLog.logInfo(getLogTag(), getLogTag() + " closed");
    }

    /**
     * 取消录制时走这个逻辑清空
     */
    public void cancel() {
        // Same shutdown steps as stopRecording, except that finishMovie is never called and
        // stopAndReset receives true.
        running = false;
        paused = false;
        waitingForKeyFrame = true;
        clearQueues();
        if (writerThread != null) {
            try {
                enqueueSample(new PendingSample());
                writerThread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
            writerThread = null;
        }

        stopAndReset(true);
        MediaLog.logInfo(getLogTag(), getLogTag() + " closed");
    }

    /**
     * 将Data帧在Info处理后，就可以送到Muxer上。
     *
     * @param trackIndex 轨道
     * @param byteBuf    数据采样
     * @param bufferInfo 采样内容
     */
    public void writeSample(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        // Example: with offset 10, size 100 and capacity 80, the size is clipped to 70 and the
        // limit becomes 80.
        byteBuf.position(bufferInfo.offset);
        if (bufferInfo.offset + bufferInfo.size > byteBuf.capacity()) {
            bufferInfo.size = byteBuf.capacity() - bufferInfo.offset;
        }

        byteBuf.limit(bufferInfo.offset + bufferInfo.size);
        ByteBuffer tmpBuffer = copyBuffer(byteBuf);
        MediaCodec.BufferInfo newInfo = new MediaCodec.BufferInfo();
        // The new info has offset 0 because it describes tmpBuffer; size, time and flags are
        // carried over from the clipped info.
        newInfo.set(0, bufferInfo.size, bufferInfo.presentationTimeUs, bufferInfo.flags);

        // Track ids other than 100, 101 and 102 are ignored.
        if (100 == trackIndex) {
            writeH264Sample(tmpBuffer, newInfo, newInfo.presentationTimeUs);
            MediaLog.logDebug(getLogTag(), "Write video sample");
        } else if ((101 == trackIndex)) {
            writeAudioSample(tmpBuffer, newInfo, newInfo.presentationTimeUs);
            MediaLog.logDebug(getLogTag(), "Write audio sample");
        } else if (102 == trackIndex) {
            writeSei(tmpBuffer, newInfo);
            MediaLog.logDebug(getLogTag(), "Write sei sample");
        }
    }

    /**
     * 处理编码出来的sei sample
     */
    public final void writeSei(ByteBuffer byteBuffer, MediaCodec.BufferInfo info) {
        // byte5后5个bit
        int nalType = byteBuffer.get(4) & 0x1f;
        // Only NAL type 6 (SEI) is queued, as video track 100 with no key-frame flag and a
        // recorded duration of 0. Any other data arriving on track 102 is dropped.
        if (nalType == 6) {// sei
            queueSample(100, byteBuffer, info, false, 0);
        }
    }

    @Override
    public String getTag() {
        return "Camera";
    }

    @Override
    public String getLogTag() {
        return "SSZCameraMp4Muxer";
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCallback(EncoderCallback callback) {
        this.callback = callback;
    }
}
