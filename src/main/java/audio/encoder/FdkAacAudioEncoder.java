/*
 * Encodes PCM frames to AAC through the native FDK encoder, writing each encoded frame into a
 * reusable direct output buffer that is then dispatched to the callback. End of stream needs no
 * draining here, so signalEndOfStream does nothing.
 */
package audio.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.dalveren.sz.ffmpeg.sysalia.SSZMediaFdkAacEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Fdk aac audio encoder.
 */

public class FdkAacAudioEncoder extends BaseAudioEncoder {
    public SSZMediaFdkAacEncoder fdkEncoder;

    public ByteBuffer outputBuffer;

    public FdkAacAudioEncoder(MediaFormat format, long startPts) {
        super(format, startPts);
    }

    @Override
    public boolean buildEncoder(int sampleRate, int channelCount, int bitRate) {
        SSZMediaFdkAacEncoder fdkAacEncoder = new SSZMediaFdkAacEncoder();
        boolean ret = fdkAacEncoder.open(sampleRate, channelCount, bitRate);
        // Stored whatever open returned; configure then reports a failure through the false
        // result.
        fdkEncoder = fdkAacEncoder;
        return ret;
    }

    @Override
    public int encodeOneFrame(ByteBuffer inputBuffer, int offset, int size, long presentationTimeUs, @NonNull MediaCodec.BufferInfo bufferInfo) {
        bufferInfo.offset = 0;
        bufferInfo.presentationTimeUs = presentationTimeUs;
        bufferInfo.flags = 0;
        outputBuffer.clear();
        int ret = fdkEncoder.encode(inputBuffer, offset, size, presentationTimeUs, outputBuffer, 0);
        // The native call writes from offset 0; on success the buffer is limited to the encoded
        // length and rewound so the callback reads exactly those bytes.
        if (ret >= 0) {
            bufferInfo.size = ret;
            outputBuffer.limit(ret).rewind();
        }
        dispatchOutput(outputBuffer, bufferInfo);
        return ret;
    }


    @Override
    public int signalEndOfStream() {
        return 0;
    }

    @Override
    public void allocateInputBuffer(int sampleRate, int channelCount, int videoBitRate) {
        super.allocateInputBuffer(sampleRate,channelCount, videoBitRate);
        // Stereo gives 768 * 2 * 2 = 3072 bytes, kept in native byte order for the native encoder.
        int outputBufferSize = 768 * channelCount * 2;
        if (outputBuffer == null || outputBuffer.capacity() < outputBufferSize) {
            outputBuffer = ByteBuffer.allocateDirect(outputBufferSize).order(ByteOrder.nativeOrder());
        }
        outputBuffer.clear().limit(outputBufferSize);
    }

    @Override
    public boolean isAvailable() {
        return fdkEncoder != null;
    }

    @Override
    public void release() {
        if (fdkEncoder != null) {
            fdkEncoder.release();
        }
        fdkEncoder = null;
    }
}
