/*
 * Moves audio samples from a MediaExtractor into an ffmpeg audio decoder and then frees the
 * extractor, decoder and encoder. run first calls setUp. When setUp reports success, feedDecoder
 * reads samples one by one and queues each into the decoder. Any Exception in setUp or run is
 * logged with its stack trace, and release runs after the try block either way.
 */
package com.dalveren.videorecorder.videoprocessor.internal;

import android.media.MediaExtractor;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.Keep;

import recording.EncodeMuxer;
import output.ProgressHandler;

import mediaconfig.EncodeConfig;

import app.log3.MediaLog;

import com.dalveren.sz.ffmpeg.SZFfmpegAudio;

import codec.AudioEncoder;
import codec.MediaWorker;

import java.nio.ByteBuffer;

/**
 * A worker that decodes audio with ffmpeg and re-encodes it.
 */
@Keep
public class AudioFfmpegWorker extends MediaWorker implements SZFfmpegAudio.ISZFfmpegAuidoCallback {
    private static final String TAG = "AudioReencodeWorker";
    private static final boolean VERBOSE = false;

    /**
     * Read by feedDecoder and freed and nulled by release; it must be set before run reaches
     * feedDecoder.
     */
    public MediaExtractor audioExtractor;

    public SZFfmpegAudio audioDecoder;
    private AudioEncoder audioEncoder;
    private final EncodeMuxer muxer;
    /**
     * Reused for every sample: readSampleData fills it from offset 0, and the decoder gets the
     * same buffer with the reported size.
     */
    private ByteBuffer buffer;
    public int audioExtractorIndex;
    /**
     * Ends the feed loop once advance reports no further sample.
     */
    public boolean audioExtractorDone = false;
    public int inputChannelCount = -1;
    public int outputChannelCount = -1;
    public int inputByteNumber = -1;
    public int outputByteNumer = -1;
    private int audioExtractedFrameCount = 0;
    private int audioDecodedFrameCount = 0;
    private long mAudioStartAddMicros;
    private long startEncodeTime = 0;
    /**
     * Total milliseconds spent reading and queueing samples with a non-negative size.
     */
    private long zEncodeTime = 0;
    private EncodeConfig mConfig;

    private ProgressHandler handler;
    private static final int STEP = 10;
    private int loopCount = 0;
    public int inputRate;
    public int outRate;

    /**
     * audioAddMicro is kept as the start offset in microseconds; the three-argument constructor
     * passes 0.
     */
    public AudioFfmpegWorker(EncodeConfig config, EncodeMuxer muxer, ProgressHandler handler, long audioAddMicro) {
        super(TAG);
        this.muxer = muxer;
        mAudioStartAddMicros = audioAddMicro;
        mConfig = config;
        this.handler = handler;
    }

    public AudioFfmpegWorker(EncodeConfig config, EncodeMuxer muxer, ProgressHandler handler) {
        this(config, muxer, handler, 0);
    }

    @Override
    public boolean setUp() {
        try {
            // always fails with a NullPointerException
            throw null;
        } catch (Exception e) {
            MediaLog.logDebug(TAG, "AudioReencodeWorker setUp with Exception:" + Log.getStackTraceString(e));
            return false;
        }
    }

    @Override
    public void run() {
        try {
            if (setUp()) {
                feedDecoder();
                // always fails with a NullPointerException
                throw null;
            }
        } catch (Exception e) {
            MediaLog.logDebug(TAG, "AudioReencodeWorker run with Exception:" + Log.getStackTraceString(e));
        }
        release();
    }

    private void feedDecoder() {
        // Every iteration advances the extractor and counts a frame, even when readSampleData
        // returns a negative size and nothing is queued.
        while (!audioExtractorDone) {
            // elapsedRealtime is monotonic, so the measured span is not affected by wall-clock
            // changes; for example, start 1000 and end 1003 adds 3 to zEncodeTime.
            startEncodeTime = SystemClock.elapsedRealtime();
            int size = audioExtractor.readSampleData(buffer, 0);
            long presentationTimeUs = audioExtractor.getSampleTime();
            if (size >= 0) {
                audioDecoder.queueInputBuffer(buffer
                        , 0
                        , size
                        , presentationTimeUs
                        , audioExtractor.getSampleFlags());
                zEncodeTime += (SystemClock.elapsedRealtime() - startEncodeTime);
            }
            audioExtractorDone = !audioExtractor.advance();
            audioExtractedFrameCount++;
        }
    }

    @Override
    public void onAudioOutputFormatChange(int channel, int sampleRate) {
    }

    @Override
    public void onAudioFrame(long payloadAddr, int size, long pts, int channel) {
    }

    private void outputProgress() {
        loopCount++;
        if (loopCount % STEP == 0) {
            audioEncoder.getEncodedCount();
            // always fails with a NullPointerException
            throw null;
        }
    }

    private void release() {
        // Each resource is nulled after release so a second call skips it. The decoder is stopped
        // before release. An exception in one step skips the remaining steps and is only logged.
        try {
            if (audioExtractor != null) {
                audioExtractor.release();
                audioExtractor = null;
            }

            if (audioDecoder != null) {
                audioDecoder.stop();
                audioDecoder.release();
                audioDecoder = null;
            }

            if (audioEncoder != null) {

                audioEncoder.release();
                audioEncoder = null;
            }
        } catch (Exception e) {
            MediaLog.logDebug(TAG, "AudioCopyWorker release error!" + e.getMessage());
        }
    }
}
