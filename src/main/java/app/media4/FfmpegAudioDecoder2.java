/*
 * Decodes compressed audio through the ffmpegDecoder native object and asks it for 16-bit PCM
 * output. initDecoder sets it up from the MediaFormat. queueInputBuffer feeds one chunk and emits
 * whatever decoded output is ready, and drainOutput pulls what remains. Output goes through one
 * reusable direct buffer to the listener via emitBuffer. initDecoder must succeed before other
 * calls, since they use ffmpegDecoder and bufferInfo.
 */
package app.media4;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;

import app.media7.AudioFormatUtils;
import com.dalveren.sz.ffmpeg.sysalia.SSZMediaFfmpegAudioDecoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class FfmpegAudioDecoder2 extends BaseDecoder {

    public SSZMediaFfmpegAudioDecoder ffmpegDecoder;
    /**
     * Direct, native-order buffer that receives decoded PCM; inputBuffer.data is kept pointing at
     * this same buffer.
     */
    public ByteBuffer outputBuffer;

    public FfmpegAudioDecoder2(MediaFormat format, int sampleRate, int channelCount) {
        super(format, sampleRate, channelCount);
    }

    @Override
    public int queueInputBuffer(DecoderInputBuffer buffer) {
        int inputSize = buffer.size;
        // A chunk of size zero or less is ignored and reports 0.
        if (inputSize > 0) {
            int checkUpSize = ffmpegDecoder.queueInputBuffer(buffer.data, buffer.offset,
                    inputSize, buffer.presentationTimeUs);
            // Negative native results are mapped to -2, the same error code MediaCodecAudioDecoder
            // returns on failure.
            if (checkUpSize < 0) {
                return -2;
            }

            // Cleared so drainFfmpegOutput acts only if the size query leaves a positive size.
            bufferInfo.size = 0;
            int drainSize = ffmpegDecoder.queueOutputBufferSize(bufferInfo);
            if (drainSize < 0) {
                return -2;
            }
            return drainFfmpegOutput(bufferInfo);
        }
        return 0;
    }

    @Override
    public int drainOutput() {
        DecoderInputBuffer ib = new DecoderInputBuffer();
        // The new buffer has size 0, so this returns 0 without touching the native decoder and
        // only starts the count.
        int totalDrained = queueInputBuffer(ib);
        while (true) {
            // Pulls decoded chunks until the native call returns 0 or less, emitting each and
            // adding it to the total.
            int drainSize = ffmpegDecoder.queueOutputBuffer(bufferInfo, outputBuffer, 0);
            if (drainSize > 0) {
                bufferInfo.offset = 0;
                bufferInfo.size = drainSize;
                emitBuffer(outputBuffer, bufferInfo);
                totalDrained += drainSize;
            } else {
                break;
            }
        }
        return totalDrained;
    }

    public boolean initDecoder() {
        if(null == format) {
            return false;
        }

        // The MIME type is mapped to a name for the native decoder; an empty result means the
        // format is unsupported here.
        String format = AudioFormatUtils.getAudioFormatName(this.format.getString(MediaFormat.KEY_MIME));
        if (TextUtils.isEmpty(format)) {
            return false;
        }

        ffmpegDecoder = new SSZMediaFfmpegAudioDecoder();
        int outEncoding = AudioFormatUtils.toProfileCode(AudioFormat.ENCODING_PCM_16BIT);
        // csd-0 is the codec-specific data key of the MediaFormat, passed along with the stream
        // parameters.
        boolean ret = ffmpegDecoder.init(format, sampleRate, channelCount,
                outEncoding, this.format.getByteBuffer("csd-0"));
        if (ret) {
            outputBuffer = ByteBuffer.allocateDirect(
                    2048 *
                            channelCount *
                            AudioFormatUtils.toChannelCode(AudioFormat.ENCODING_PCM_16BIT))
                    .order(ByteOrder.nativeOrder());
            inputBuffer.data = outputBuffer;
        }
        bufferInfo = new MediaCodec.BufferInfo();
        return ret;
    }

    /**
     * outputBuffer grows to at least info.size before reading, so a large frame does not overrun
     * it; the result is the size the native call reports, or 0 when nothing was pending.
     */
    public final int drainFfmpegOutput(MediaCodec.BufferInfo info) {
        if (info.size > 0) {
            if (null == outputBuffer || outputBuffer.capacity() < info.size) {
                outputBuffer = ByteBuffer.allocateDirect(info.size).order(ByteOrder.nativeOrder());
                inputBuffer.data = outputBuffer;
            }
            int drainSize = ffmpegDecoder.queueOutputBuffer(info, outputBuffer, 0);
            info.offset = 0;
            info.size = drainSize;
            emitBuffer(outputBuffer, info);
        }
        return info.size;
    }

    @Override
    public void release() {
        if (null != ffmpegDecoder) {
            ffmpegDecoder.release();
            // The handle is nulled so a second release does nothing.
            ffmpegDecoder = null;
        }
    }

    @Override
    public DecoderInputBuffer getInputBuffer() {
        return inputBuffer;
    }
}
