/*
 * Buffers incoming PCM into fixed 1024-sample frames and hands each full frame to the subclass's
 * encodeOneFrame, advancing the presentation time by one frame duration per frame. configure must
 * run first: it asks the subclass to build its encoder, then sizes the staging buffer and sets the
 * frame duration. Subclasses pass encoded output to the shared callback through dispatchOutput.
 */
package audio.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import app.log3.MediaLog;

import java.nio.ByteBuffer;

/**
 * Base audio encoder.
 */


public abstract class BaseAudioEncoder implements AudioEncoder{
    private static final String TAG = "SSZBaseAudioEncoder";

    /**
     * Reused for every frame; subclasses fill it in before dispatching.
     */
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public final MediaFormat format;
    public int inputBufferSize;
    public ByteBuffer inputBuffer; // 原始pcm存储到bytebuffer.
    public long presentationTimeUs;
    public long frameDurationUs = 0;
    public EncoderCallback callback;

    /**
     * Gets presentation time.
     *
     * @return the presentation time
     */
    public long getPresentationTime() {
        return presentationTimeUs;
    }


    /**
     * Instantiates a new Base audio encoder.
     *
     * @param format           the format
     * @param presentationTime the presentation time
     */
    public BaseAudioEncoder( @NonNull MediaFormat format, long presentationTime) {
        this.format = format;
        presentationTimeUs = presentationTime;
    }

    public final boolean configure() {

        int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int channelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        int bitRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        if (!buildEncoder(sampleRate, channelCount, bitRate)) {
            MediaLog.logDebug(TAG, "configure  buildEncoder fail  return false!!");
            return false;
        }
        allocateInputBuffer(sampleRate,channelCount, bitRate);

        // AAC frames carry 1024 samples, so at 44100 Hz this is 1024000000 / 44100 = 23219 µs
        // after integer division.
        frameDurationUs = 1024L * 1000000 / sampleRate;
        return true;
    }


    public abstract boolean buildEncoder(int sampleRate, int channelCount, int bitRate);


    public abstract int encodeOneFrame(ByteBuffer inputBuffer, int offset, int size, long presentationTimeUs, @NonNull MediaCodec.BufferInfo bufferInfo);

    public final void dispatchOutput(ByteBuffer data, MediaCodec.BufferInfo bufInfo) {
        // Null output or a missing callback drops the frame silently.
        if (callback != null && data != null) {
            callback.onEncodedData(data, bufInfo);
        }
    }

    /**
     * Queue input int.
     * 编码输入
     *
     * @param pcmData     原始pcm数据
     * @param len         数据长度
     * @param startOffset 在pcmData中的索引
     * @return 消费的字节数量
     */
    public int queueInput(ByteBuffer pcmData, int len, int startOffset) {
        int ret = 0;
        if (!isAvailable()){
            MediaLog.logDebug(TAG, "queueInput  encoder is not available return !!");
            return -1;
        }
        // 还能存放的数据小于实际数据,则将残留数据pending写到encoder,并且清空inputbuffer;
        if (inputBuffer.remaining() > len) {
            pcmData.position(startOffset);
            pcmData.limit(startOffset + len);
            inputBuffer.put(pcmData);
        } else {
            // Total bytes waiting, staged plus new. Example with stereo (4096-byte frames):
            // position 3000 and len 2000 give 5000. The loop copies 1096 bytes, encodes one frame
            // and leaves 904, and those 904 bytes are staged afterwards.
            int pending = inputBuffer.position() + len;
            pcmData.position(startOffset);

            // inputmbuffer实际上只是拿来缓存下数据,数据长度不一定够用
            while (pending >= inputBuffer.limit()) {
                // 计算pcm复制进encoder数据长度
                int remain = inputBuffer.remaining();
                pcmData.limit(pcmData.position() + remain);
                inputBuffer.put(pcmData).rewind();
                // After rewind, remaining equals the whole frame, so this subtracts one frame from
                // pending.
                pending -= inputBuffer.remaining();

                ret = encodeOneFrame(inputBuffer, inputBuffer.position(), inputBuffer.remaining(), presentationTimeUs, bufferInfo);
                if(ret < 0){
                    MediaLog.logDebug(TAG, "queueInput  encodeOneFrame ret < 0,  return !!");
                    // Bytes already copied stay consumed; -2 tells an encode failure apart from
                    // -1, which means no encoder.
                    return  -2;
                }

                presentationTimeUs += frameDurationUs;
                inputBuffer.limit(inputBufferSize).position(0);
            }

            // 最后pending 数据写到inputBuffer
            if (pending > 0) {
                pcmData.limit(pcmData.position() + pending);
                inputBuffer.put(pcmData);
            }
        }
        // Reports every byte as consumed; pcmData's position and limit are left moved by the
        // copies.
        return len;
    }

    public void allocateInputBuffer(int sampleRate, int channelCount, int bitRate) {
        // 采样精度为2字节，双通道。 暂定1K
        inputBufferSize = 1024 * channelCount * 2;

        // An existing buffer is kept when large enough, and the limit caps use to inputBufferSize
        // even if capacity is larger; stereo gives 1024 * 2 * 2 = 4096 bytes.
        if (inputBuffer == null || inputBuffer.capacity() < inputBufferSize) {
            inputBuffer = ByteBuffer.allocateDirect(inputBufferSize);
        }

        inputBuffer.clear().limit(inputBufferSize);
    }

    public abstract boolean isAvailable();


    /**
     * Sets callback.
     *
     * @param callback the callback
     */
    public void setCallback(EncoderCallback callback) {
        this.callback = callback;
    }
}
