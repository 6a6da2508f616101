/*
 * Decodes the selected audio track with a platform MediaCodec and writes PCM into a caller-owned
 * buffer, converting with FfmpegResample when the decoded channel count, sample rate or encoding
 * differ from the config. Each getOutputInfo call does one step of each stage: feedInput queues at
 * most one compressed sample, drainOutput handles at most one decoder event, and copyOutput copies
 * and releases any held output buffer. Input loops from seekPositionUs to endTimeUs, with
 * inputPositionUs added to timestamps so they keep rising. setUp and setBuffer must both run
 * before getOutputInfo.
 */
package app.audio4;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.dalveren.sz.ffmpeg.FfmpegResample;

import java.io.IOException;
import java.nio.ByteBuffer;

import config.AudioConfig;
import media.track.TrackExtractor;
import app.log3.MediaLog;
import aac.AudioTrackSelector;
import aac.MediaFileUtils;

public class MediaCodecAudioWorker implements AudioWorker {
    public TrackExtractor extractor;
    public FfmpegResample resampler;
    public ByteBuffer outputBuffer;
    public int selectedTrack;
    public long seekPositionUs;
    public long endTimeUs;
    public final AudioConfig config;
    public final String inputPath;
    public int channelCount;
    public int sampleRate;
    public MediaCodec codec;
    /**
     * Added to each queued timestamp; grows by one range length at each wrap.
     */
    public long inputPositionUs = 0;
    public ByteBuffer[] inputBuffers = null;
    public ByteBuffer[] outputBuffers = null;
    /**
     * Filled by the decoder; resultInfo is the separate reused object returned to callers.
     */
    public MediaCodec.BufferInfo outputInfo = null;
    public MediaCodec.BufferInfo resultInfo = null;
    public boolean inputEnded = false;
    public boolean outputEnded = false;
    public MediaFormat outputFormat = null;
    /**
     * Index of a decoded buffer held for copyOutput; -1, the value of INFO_TRY_AGAIN_LATER, means
     * none is held.
     */
    public int pendingOutputIndex = -1;
    /**
     * Holds the decoded channel count once the output format is known.
     */
    public int trackIndex = -1;
    public int sourceRate = -1;
    public int sourceEncoding = -1;
    public int targetEncoding = -1;

    public MediaCodecAudioWorker(AudioConfig config, String inputPath, long seekPositionUs,int flags) {
        this(config, inputPath, seekPositionUs, -1, flags);
    }

    public MediaCodecAudioWorker(AudioConfig config, String inputPath, long seekPositionUs, long endTimeUs,int flags) {
        this.config = config;
        this.inputPath = inputPath;
        this.seekPositionUs = seekPositionUs;
        if (endTimeUs <= 0) {
            this.endTimeUs = Long.MAX_VALUE;
        } else {
            this.endTimeUs = endTimeUs;
        }
    }

    @Override
    public MediaCodec.BufferInfo getOutputInfo() {
        // copyOutput runs right after drainOutput, so a buffer held there is copied and released
        // in the same call.
        outputBuffer.clear();
        feedInput();
        drainOutput();
        return copyOutput(outputBuffer);
    }

    @Override
    public boolean setUp() {
        try {
            extractor = new TrackExtractor(false);
            extractor.setDataSource2(inputPath);
            selectedTrack = AudioTrackSelector.selectCachedTrack(extractor);
            if (selectedTrack < 0) {
                // no audio track: nothing to decode
                return false;
            }
            MediaFormat format = extractor.getTrackFormat(selectedTrack);
            if (format == null) {
                return false;
            }
            // sourceRate takes the config's channel count and channelCount its sample rate;
            // configureResampler compares the decoder's channel count and rate against them.
            sourceRate = this.config.channelCount;
            targetEncoding = AudioFormat.ENCODING_PCM_16BIT;
            channelCount = this.config.sampleRate;
            codec = createCodec(format);
            // Legacy buffer arrays; drainOutput refreshes the output array when the decoder
            // reports a change.
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            outputInfo = new MediaCodec.BufferInfo();
            resultInfo = new MediaCodec.BufferInfo();
            return true;
        } catch (Exception e) {
            MediaLog.logDebug("SSZAudioResampler","AudioReencodeUltraWorker setUp with Exception:" + e.getMessage());
            return false;
        }
    }

    @Override
    public void seek(long offset, int time) {
        // seekPositionUs is also the rewind point for looping; time > 0 skips one sample past the
        // sync point.
        this.seekPositionUs = offset;
        extractor.seekTo(seekPositionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        if (time > 0) {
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
            if (null != codec) {
                // A stop failure is only logged, so the codec is still released.
                try {
                    codec.stop();
                } catch (Exception e) {
                    MediaLog.logDebug("SSZAudioResampler","AudioCopyWorker release error!");
                }
                codec.release();
                codec = null;
            }
            if (null != resampler) {
                resampler.release();
                resampler = null;
            }
        } catch (Exception e) {
            MediaLog.logDebug("SSZAudioResampler","AudioCopyWorker release error!");
        }
    }

    public final MediaCodec createCodec(MediaFormat format) throws IOException {
        // Configured without a surface for byte-buffer output; a configure or start failure
        // releases the codec before rethrowing, and setUp turns that into false.
        MediaCodec codec = MediaCodec.createDecoderByType(AudioTrackSelector.getMimeType(format));
        try {
            codec.configure(format, null, null, 0);
            codec.start();
        } catch (RuntimeException e) {
            codec.release();
            throw e;
        }
        return codec;
    }

    public final void drainOutput() {
        if (outputEnded) {
            return;
        }
        // Waits up to 2000 microseconds for a decoder event.
        int outputIndex = codec.dequeueOutputBuffer(outputInfo, 2000);
        if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            this.outputBuffers = codec.getOutputBuffers();
        } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // A format change rebuilds the resampler from the new channel count, rate and
            // encoding.
            outputFormat = codec.getOutputFormat();
            configureResampler();
        } else {
            ByteBuffer outBuf = outputBuffers[outputIndex];
            // Codec config and empty buffers go straight back to the decoder; only buffers with
            // data are held for copyOutput.
            if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                codec.releaseOutputBuffer(outputIndex, false);
            } else if (outputInfo.size > 0) {
                pendingOutputIndex = outputIndex;
            } else {
                codec.releaseOutputBuffer(outputIndex, false);
            }
        }
    }

    public final void feedInput() {
        if (inputEnded) {
            return;
        }
        // Waits up to 2000 microseconds; with no free input buffer nothing is read this call.
        int inputIndex = codec.dequeueInputBuffer(2000);
        if (inputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
        } else {
            ByteBuffer buffer = inputBuffers[inputIndex];
            int sampleSize = extractor.readSampleData(buffer, 0);
            long sampleTimeUs = extractor.getSampleTime();
            // Looping 0 to 5 s, after one wrap inputPositionUs is 5 s, so a sample at 1.2 s is
            // queued at 6.2 s.
            long timeUs = (inputPositionUs + sampleTimeUs);
            // A sample past the range end is not queued; its buffer goes back empty, reading
            // rewinds and the offset grows by one range length.
            if (sampleTimeUs > endTimeUs) {
                codec.queueInputBuffer(inputIndex, 0, 0, timeUs, 0);
                extractor.seekTo(seekPositionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                inputPositionUs += (endTimeUs - seekPositionUs);
            } else if (sampleSize >= 0) {
                codec.queueInputBuffer(inputIndex, 0, sampleSize, timeUs, extractor.getSampleFlags());
            }
            // At end of file an open end becomes this last sample's time, then reading rewinds and
            // the offset grows by the range, e.g. by 9.98 s from start 0.
            if (!extractor.advanceSample()) { // eof come
                if (endTimeUs == Long.MAX_VALUE) {
                    endTimeUs = sampleTimeUs;
                }
                extractor.seekTo(seekPositionUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                inputPositionUs += (endTimeUs - seekPositionUs);
            }
        }
    }

    public MediaCodec.BufferInfo copyOutput(ByteBuffer dst) {
        // With nothing held the reported size is -1, which the speed processor's loop skips.
        if (pendingOutputIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            ByteBuffer src = outputBuffers[pendingOutputIndex];
            // Bounds src to the valid decoded bytes before copying or resampling.
            src.position(outputInfo.offset);
            src.limit(outputInfo.offset + outputInfo.size);
            int remaining = outputInfo.size;
            long presentationTimeUs = outputInfo.presentationTimeUs;
            //Resample src to dst
            if (null != resampler) {
                // With a resampler, its returned count of converted bytes becomes the reported
                // size.
                remaining = resampler.processResample(src, outputInfo.offset, remaining, dst);
            } else {
                dst.position(0);
                dst.limit(remaining);
                dst.put(src);
            }
            // Released only after the copy, since src is the decoder's own buffer.
            codec.releaseOutputBuffer(pendingOutputIndex, false);
            pendingOutputIndex = MediaCodec.INFO_TRY_AGAIN_LATER;
            // End of stream stops drainOutput from dequeuing further.
            if ((outputInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                outputEnded = true;
            }
            // Offset 0 because the data starts at the beginning of dst; the timestamp is the
            // decoder's.
            resultInfo.size = remaining;
            resultInfo.offset = 0;
            resultInfo.presentationTimeUs = presentationTimeUs;
        } else {
            resultInfo.size = MediaCodec.INFO_TRY_AGAIN_LATER;
        }
        return resultInfo;
    }

    public final void configureResampler() {
        trackIndex = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        // A missing PCM encoding key counts as 16-bit.
        sourceEncoding = outputFormat.containsKey(MediaFormat.KEY_PCM_ENCODING) ? MediaFileUtils.toEncodingCode(outputFormat.getInteger(MediaFormat.KEY_PCM_ENCODING)) : AudioFormat.ENCODING_PCM_16BIT;
        sampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        // Any old resampler is dropped on every format change.
        if (null != resampler) {
            resampler.release();
            resampler = null;
        }
        // A 48000 Hz stereo decoder with a 44100 Hz stereo config differs in rate, so a converter
        // from 48000 to 44100 is built; when all three match none is used and copyOutput copies
        // raw bytes.
        if ((trackIndex != sourceRate) || (sampleRate != channelCount) || (sourceEncoding != targetEncoding)) {
            resampler = new FfmpegResample();
            int initResult = resampler.initConvert(sampleRate, trackIndex, toFfmpegEncoding(sourceEncoding),
                                                   channelCount, sourceRate, toFfmpegEncoding(targetEncoding));
            // A failed init leaves no resampler, so output falls back to a raw copy.
            if (initResult != 0) {
                resampler.release();
                resampler = null;
            }
        }
    }

    // Maps an AudioFormat PCM encoding to the sample format code used by FfmpegResample.
    public final int toFfmpegEncoding(int encoding) {
        // Unknown encodings map to 1, the same code as 16-bit.
        if (encoding == AudioFormat.ENCODING_PCM_8BIT) {
            return 0;
        } else if (encoding == AudioFormat.ENCODING_PCM_16BIT) {
            return 1;
        } else if (encoding == AudioFormat.ENCODING_PCM_FLOAT) {
            return 3;
        } else {
            return 1;
        }
    }

    @Override
    public void setBuffer(ByteBuffer buf) {
        outputBuffer = buf;
    }
}
