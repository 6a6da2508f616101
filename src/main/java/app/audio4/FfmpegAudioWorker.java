/*
 * Decodes the selected audio track with a native FFmpeg-based decoder into a buffer owned by the
 * caller. setUp opens the track and starts the decoder, and setBuffer must follow before
 * getOutputInfo, which reads one compressed sample, queues it, and reports through a reused
 * BufferInfo the PCM that onAudioFrame appended. Playback loops between startTimeUs and endTimeUs
 * by seeking back and adding the range length to loopOffsetUs, so timestamps keep rising across
 * passes.
 */
package app.audio4;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.dalveren.sz.ffmpeg.SZFfmpegAudio;
import com.dalveren.sz.sysalia.medianative.common.SSZMediaNativeUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import config.AudioConfig;
import app.dorrano.XiaomiOppoRules;
import media.track.TrackExtractor;
import app.log3.MediaLog;
import aac.AudioTrackSelector;

public class FfmpegAudioWorker implements SZFfmpegAudio.ISZFfmpegAuidoCallback, AudioWorker {
    public TrackExtractor extractor;
    public SZFfmpegAudio resampler;
    public ByteBuffer inputBuffer;
    public ByteBuffer outputBuffer;
    public int decoderTrack;
    public long startTimeUs;
    public long endTimeUs;
    public int flags;
    public final AudioConfig config;
    public final String inputPath;
    public int decodedChannels;
    public int decodedSampleRate = -1;
    public int outputChannels;
    public int outputSampleRate = -1;
    public int formatState = -1;
    public int outputState = -1;
    public long loopOffsetUs = 0;
    /**
     * Reused across calls; getOutputInfo zeroes it and onAudioFrame grows its size.
     */
    public MediaCodec.BufferInfo outputInfo = null;
    public boolean endOfStream = false;
    /**
     * Largest sample time seen; becomes endTimeUs at the first end of file when no end was given.
     */
    public long lastPresentationUs = 0;

    public FfmpegAudioWorker(AudioConfig config, String inputPath, long startTimeUs, int flags) {
        this(config, inputPath, startTimeUs, -1, flags);
    }

    public FfmpegAudioWorker(AudioConfig config, String inputPath, long startTime, long endTime, int flags) {
        this.config = config;
        this.inputPath = inputPath;
        this.startTimeUs = startTime;
        // Long.MAX_VALUE marks an open end, resolved at the first end of file.
        if (endTime <= 0) {
            this.endTimeUs = 9223372036854775807L;
        } else {
            this.endTimeUs = endTime;
        }
        this.flags = flags;
    }

    @Override
    public MediaCodec.BufferInfo getOutputInfo() {
        // Rewinds the shared buffer and zeroes the result so size counts only PCM produced during
        // this call.
        outputBuffer.clear();
        outputInfo.offset = 0;
        outputInfo.size = 0;
        outputInfo.presentationTimeUs = 0;
        if (!endOfStream) {
            int size = extractor.readSampleData(inputBuffer, 0);
            long sampleTime = extractor.getSampleTime();
            lastPresentationUs = Math.max(sampleTime, lastPresentationUs);
            // With range 2 s to 10 s, the second pass has loopOffsetUs 8 s, so a sample at 3 s is
            // queued at 11 s.
            long usLength = (sampleTime + loopOffsetUs);
            // A sample past the range end is dropped and reading rewinds to the range start.
            if (sampleTime > endTimeUs) {
                extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                loopOffsetUs += (endTimeUs - startTimeUs);
            } else if (size >= 0) {
                resampler.queueInputBuffer(inputBuffer, 0, size, usLength, extractor.getSampleFlags());
            }
            // End of file wraps the same way; an open end with a last sample at 9.98 s sets
            // endTimeUs to 9.98 s and adds 9.98 s minus startTimeUs to the offset.
            if (!extractor.advanceSample()) { // eof come
                if (endTimeUs == 9223372036854775807L) {
                    endTimeUs = lastPresentationUs;
                }
                extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                loopOffsetUs += (endTimeUs - startTimeUs);
            }
        }
        return outputInfo;
    }

    @Override
    public boolean setUp() {
        try {
            extractor = new TrackExtractor(XiaomiOppoRules.matchesAnyRule());
            extractor.setDataSource2(inputPath);
            decoderTrack = AudioTrackSelector.selectCachedTrack(extractor);
            if (decoderTrack < 0) {
                return false;
            }
            MediaFormat format = extractor.getTrackFormat(decoderTrack);
            if (format == null) {
                return false;
            }
            outputSampleRate = config.channelCount;
            outputState = AudioFormat.ENCODING_PCM_16BIT;
            outputChannels = config.sampleRate;
            // Falls back to 64 KiB of input space when the track gives no maximum sample size.
            int maxInputSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 65536;
            inputBuffer = ByteBuffer.allocateDirect(maxInputSize).order(ByteOrder.nativeOrder());
            resampler = createResampler(format, outputChannels, outputSampleRate);
            if (resampler == null) {
                return false;
            }
            outputInfo = new MediaCodec.BufferInfo();
            return true;
        } catch (Exception e) {
            MediaLog.logDebug("SSZAudioResampler","AudioReencodeUltraWorker setUp with Exception:" + e.getMessage());
            return false;
        }
    }

    @Override
    public void seek(long time, int offset) {
        // The decoder is flushed before the seek; flags > 0 then skips one sample past the sync
        // point found.
        startTimeUs = time;
        flags = offset;
        resampler.flush();
        extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        if (flags > 0) {
            extractor.advanceSample();
        }
    }

    @Override
    public void release() {
        try {
            if (null != extractor) {
                extractor.release();
                extractor = null;
            }
            if (null != resampler) {
                resampler.stop();
                resampler.release();
                resampler = null;
            }
        } catch (Exception e) {
            MediaLog.logDebug("SSZAudioResampler","AudioCopyWorker release error!");
        }
    }

    /**
     * Only AAC and MP3 get a decoder; other MIME types return null, which setUp turns into false.
     */
    public final SZFfmpegAudio createResampler(MediaFormat format, int channelCount, int sampleRate) throws IOException {
        String extention = mimeToExtension(format.getString(MediaFormat.KEY_MIME));
        if (TextUtils.isEmpty(extention)) {
            return null;
        }
        SZFfmpegAudio resampler = new SZFfmpegAudio(extention, channelCount, sampleRate);
        resampler.setCallback(this);
        // Codec-specific data from the track, when present, goes to the decoder before start.
        ByteBuffer buffer = format.getByteBuffer("csd-0");
        if (null != buffer) {
            resampler.setInitialData(buffer);
        }
        // A start failure releases the native object before the error propagates.
        try {
            resampler.start();
        } catch (Throwable t) {
            resampler.release();
            throw t;
        }
        return resampler;
    }

    @Override
    public void onAudioFrame(long handle, int length, long startOffset, int isFlushed) {
        // Appends after the bytes already gathered, so several frames from one input sample add
        // up; the timestamp is taken from a frame only when it is positive.
        SSZMediaNativeUtils.directAddressCopy(outputBuffer, outputInfo.size, handle, length);
        outputInfo.size += length;
        if (startOffset > 0) {
            outputInfo.presentationTimeUs = startOffset;
        }
    }

    @Override
    public void onAudioOutputFormatChange(int channels, int sampleRate) {
        decodedChannels = channels;
        decodedSampleRate = sampleRate;
        formatState = AudioFormat.ENCODING_PCM_16BIT;
    }

    @Override
    public void setBuffer(ByteBuffer buf) {
        outputBuffer = buf;
    }

    public static String mimeToExtension(String mime) {
        // A null MIME makes this switch throw NullPointerException, which setUp catches.
        switch (mime) {
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                return "aac";
            case MediaFormat.MIMETYPE_AUDIO_MPEG:
                return "mp3";
        }
        return null;
    }
}
