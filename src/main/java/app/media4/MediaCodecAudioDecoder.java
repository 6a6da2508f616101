/*
 * Decodes compressed audio with the platform MediaCodec. When the stream's sample rate or channel
 * count differs from the requested one, each output chunk is first converted by an FfmpegResample
 * resampler before it reaches the listener. The caller takes a codec input slot with
 * getInputBuffer, fills it, submits it with queueInputBuffer (which also pulls at most one output
 * buffer) and finally calls drainOutput to signal end of stream and flush codec and resampler.
 * initDecoder must succeed first, and release frees both.
 */
package app.media4;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;

import app.log3.MediaLog;
import app.media7.AudioFormatUtils;
import com.dalveren.sz.ffmpeg.FfmpegResample;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaCodecAudioDecoder extends BaseDecoder {

    public MediaCodec codec;
    /**
     * Cached codec buffer arrays indexed by the slot numbers MediaCodec returns; outputBuffers is
     * refreshed on INFO_OUTPUT_BUFFERS_CHANGED.
     */
    public ByteBuffer[] inputBuffers;
    public ByteBuffer[] outputBuffers;
    /**
     * Null when no conversion is needed, in which case emitResampled passes codec output through
     * unchanged.
     */
    public FfmpegResample resampler;
    /**
     * Reusable direct destination for resampled PCM, grown on demand.
     */
    public ByteBuffer resampleBuffer;

    public MediaCodecAudioDecoder(MediaFormat format, int sampleRate, int channelCount) {
        super(format, sampleRate, channelCount);
    }

    @Override
    public int queueInputBuffer(DecoderInputBuffer buffer) {
        try {
            int inputSize = buffer.size;
            // Size 0 is still queued, so an empty chunk hands its slot back to the codec; only
            // negative sizes skip queueing.
            if (inputSize >= 0) {
                codec.queueInputBuffer(buffer.index, buffer.offset, inputSize,
                        buffer.presentationTimeUs, 0);
            }
            // At most one output buffer is pulled per input, so output can lag input until
            // drainOutput.
            drainOutputBuffer();
            // Reports the input size accepted, not bytes decoded.
            return buffer.size;
        } catch (Exception e) {
            e.printStackTrace();
            MediaLog.logDebug("MORGAN","MediaCodec AudioDecoder failed." + e.getMessage());
        }
        return -2;
    }

    @Override
    public DecoderInputBuffer getInputBuffer() {
        // Timeout -1 blocks until the codec frees an input slot.
        int inputIndex = codec.dequeueInputBuffer(-1);
        if (inputIndex >= 0) {
            // The index is kept so queueInputBuffer returns the data to the same slot; the caller
            // must fill data and set size, offset and presentationTimeUs before queueing.
            inputBuffer.data = inputBuffers[inputIndex];
            inputBuffer.index = inputIndex;
        } else {
            // A null data field tells the caller no slot was obtained.
            inputBuffer.data = null;
        }
        return inputBuffer;
    }

    @Override
    public int drainOutput() {
        int totalDrained = 0;
        try {
            int index = codec.dequeueInputBuffer(-1L);
            if (index >= 0) {
                // An empty input flagged BUFFER_FLAG_END_OF_STREAM tells the codec no more data
                // follows, so it pushes out everything it holds.
                codec.queueInputBuffer(index, 0,
                        0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            // keep polling until the end-of-stream buffer comes out
            while (true) {
                // Timeout 0 returns at once; negative status codes are skipped and the loop polls
                // again.
                index = codec.dequeueOutputBuffer(bufferInfo, 0);
                if (index >= 0) {
                    // Fetched from the codec on each pass rather than from the cached array, so a
                    // change of buffer set during the flush is picked up.
                    ByteBuffer b = codec.getOutputBuffers()[index];
                    if (bufferInfo.size > 0) {
                        emitResampled(b, bufferInfo);
                    }
                    // The buffer goes back to the codec right after emitting, so the listener must
                    // copy the data before onOutputBuffer returns.
                    codec.releaseOutputBuffer(index, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != resampler) {
            while (true) {
                // Samples still held in the resampler are drained after the codec, also after an
                // exception above, until flush returns 0 or less.
                int size = resampler.flush(resampleBuffer, 0);
                if (size > 0) {
                    this.bufferInfo.offset = 0;
                    this.bufferInfo.size = size;
                    emitBuffer(resampleBuffer, this.bufferInfo);
                } else {
                    break;
                }
            }
        }
        return totalDrained;
    }

    public boolean initDecoder() {
        if(null == format) {
            return false;
        }

        try {
            // configure and start happen inside createCodec, so the codec is running before its
            // buffers are fetched.
            codec = createCodec(format);

            int outFormat = AudioFormatUtils.toProfileCode(AudioFormat.ENCODING_PCM_16BIT);
            int sampleRateSrc = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channelCountSrc = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // The source PCM encoding defaults to 16-bit unless the format declares
            // KEY_PCM_ENCODING.
            int encode = AudioFormat.ENCODING_PCM_16BIT;
            if (format.containsKey(MediaFormat.KEY_PCM_ENCODING)) {
                encode = format.getInteger(MediaFormat.KEY_PCM_ENCODING);
            }
            int sampleFormat = AudioFormatUtils.toProfileCode(encode);

            // Only rate or channel differences trigger resampling, not a differing sample format
            // alone; for example 44100 Hz stereo to 48000 Hz stereo needs a resampler, while 48000
            // Hz stereo to 48000 Hz stereo does not.
            boolean needResample = sampleRateSrc != sampleRate
                    || (channelCountSrc != channelCount);
            if (needResample) {
                resampler = new FfmpegResample();
                // initConvert signals success with 0.
                boolean ret = 0 == resampler.initConvert(sampleRateSrc, channelCountSrc, sampleFormat,
                        sampleRate, channelCount, outFormat);

                if (!ret) {
                    MediaLog.logDebug("SSZMediaCodecAudioDecoder",
                                    "AudioResample init :"
                                    + sampleRateSrc
                                    + " ,"
                                    + channelCountSrc
                                    + " ,to "
                                    + sampleRate
                                    + ","
                                    + channelCount
                                    + " ,failed!");
                    return false;
                }
            }

            // Fetched after start, once the codec has allocated its buffers.
            inputBuffers = codec.getInputBuffers();
            outputBuffers = codec.getOutputBuffers();
            bufferInfo = new MediaCodec.BufferInfo();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public final MediaCodec createCodec(MediaFormat format) throws IOException {
        String mime = format.getString(MediaFormat.KEY_MIME);
        MediaCodec codec = MediaCodec.createDecoderByType(mime);
        // No surface, no crypto and flags 0, which configures a decoder rather than an encoder.
        codec.configure(format, null, null, 0);
        codec.start();
        return codec;
    }

    /**
     * Handles one dequeue result without waiting: INFO_TRY_AGAIN_LATER and
     * INFO_OUTPUT_FORMAT_CHANGED emit nothing, INFO_OUTPUT_BUFFERS_CHANGED refreshes the cached
     * array, and a real index is emitted unless it holds codec config data.
     */
    public final int drainOutputBuffer() {
        int total = 0;
        int outIndex = codec.dequeueOutputBuffer(bufferInfo, 0L);
        if (outIndex != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = codec.getOutputBuffers();
            } else if (outIndex != MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                ByteBuffer b = outputBuffers[outIndex];
                // Codec-config buffers carry setup data rather than audio, so they are returned
                // without emitting.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    codec.releaseOutputBuffer(outIndex, false);
                } else {
                    // The total counts codec output bytes before resampling.
                    total += bufferInfo.size;
                    emitResampled(b, bufferInfo);
                    codec.releaseOutputBuffer(outIndex, false);
                }
            }
        }
        return total;
    }

    public final void emitResampled(ByteBuffer buffer, MediaCodec.BufferInfo bufferInfo) {
        if (null != resampler) {
            int neededBufferSize = resampler.getOutputDataSize(bufferInfo.size);
            // Rounds up past the next multiple of 128: 300 gives (1 + 2) * 128 = 384, and 256 also
            // gives (1 + 2) * 128 = 384.
            int bufferSize = (1 + neededBufferSize / 128) * 128;
            // The buffer is reused while its capacity covers neededBufferSize and reallocated
            // otherwise.
            if (null == resampleBuffer || resampleBuffer.capacity() < neededBufferSize) {
                resampleBuffer = ByteBuffer.allocateDirect(bufferSize);
            }

            int drainSize = resampler.processResample(buffer, bufferInfo.offset, bufferInfo.size,
                    resampleBuffer, 0);
            if (drainSize > 0) {
                // Rewrites the caller's bufferInfo in place to describe the resampled data from
                // offset 0.
                bufferInfo.offset = 0;
                bufferInfo.size = drainSize;
                emitBuffer(resampleBuffer, bufferInfo);
            }
        } else {
            // Without a resampler the codec's own buffer goes to the listener with its original
            // offset and size.
            emitBuffer(buffer, bufferInfo);
        }
    }

    @Override
    public void release() {
        if (null != codec) {
            try {
                // stop and release are guarded separately, so a failing stop still lets release
                // run.
                codec.stop();
            } catch (Exception e) {
                // ignore
            }
            try {
                codec.release();
            } catch (Exception e) {
                // ignore
            }
        }

        if (null != resampler) {
            resampler.release();
            resampler = null;
        }
    }
}
