/*
 * Encodes PCM to AAC with the platform MediaCodec in synchronous buffer mode. Each frame blocks
 * until an input buffer is free and is queued with its presentation time. Every output already
 * ready is then drained without waiting and dispatched; anything not yet ready is picked up by a
 * later frame or by signalEndOfStream. signalEndOfStream queues an empty end-of-stream buffer and
 * drains until the codec echoes that flag.
 */
package audio.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import app.log3.MediaLog;

import java.nio.ByteBuffer;

/**
 * Media codec audio encoder.
 */

public class MediaCodecAudioEncoder extends BaseAudioEncoder {

    private static final String TAG = "SSZMediaCodecAudioEncoder";

    public MediaCodec mediaCodec;

    public int signalEndOfStream() {
        // queue end of stream to encoder.
        try {
            //// 每次等待可用的input byteBuffer，数量有限，每次用完记得吐出
            int index = mediaCodec.dequeueInputBuffer(-1);
            if (index >= 0) {
                mediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
            // 排空编码器中的PCM数据,直到遇到流的结尾
            while (true) {
                // Timeout 0 returns at once, so negative results (nothing ready, format or buffer
                // changes) just loop again. The loop ends only when the end-of-stream flag comes
                // back or an exception is thrown.
                index = mediaCodec.dequeueOutputBuffer(bufferInfo, 0);
                if (index >= 0) {
                    ByteBuffer outBuffer = mediaCodec.getOutputBuffers()[index];
                    if (bufferInfo.size > 0) {
                        dispatchOutput(outBuffer, bufferInfo);
                    }
                    //编码完毕后释放(这里释放是为了给编码器输出端口归还内存，滤镜链索引的内存不归这里负责)
                    mediaCodec.releaseOutputBuffer(index, false);
                    if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        MediaLog.logDebug(TAG, "signalEndOfStream  outBufferInfo flag is BUFFER_FLAG_END_OF_STREAM. break!");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MediaLog.logDebug(TAG, "signalEndOfStream getException:" + e.getMessage());
            e.printStackTrace();
        }
        // Failures are only logged; the result is 0 either way.
        return 0;
    }

    @Override
    public boolean buildEncoder(int sampleRate, int channelCount, int bitRate) {
        MediaCodec mediaCodec = null;
        // configure and start happen here, so a successful build leaves the codec running; a
        // partly built codec is released on failure.
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mediaCodec.start();
            this.mediaCodec = mediaCodec;
            return true;
        } catch (Exception e) {
            MediaLog.logDebug(TAG, "buildEncoder  getException:" + e.getMessage());
            e.printStackTrace();
            if (mediaCodec != null) {
                mediaCodec.release();
            }
            return false;
        }
    }

    @Override
    public int encodeOneFrame(ByteBuffer inputBuffer, int offset, int size, long presentationTimeUs, @NonNull MediaCodec.BufferInfo outBufferInfo) {
        try {
            // -1 blocks until the codec frees an input buffer.
            int index = mediaCodec.dequeueInputBuffer(-1);
            if (index >= 0) {
                ByteBuffer encodeBuffer = mediaCodec.getInputBuffers()[index];
                // Restricting the view to the frame lets put copy exactly size bytes; the input
                // buffer's position ends at its limit, which the caller resets.
                inputBuffer.position(offset).limit(offset + size);
                encodeBuffer.clear();
                encodeBuffer.put(inputBuffer).flip();
                mediaCodec.queueInputBuffer(index, 0, size, presentationTimeUs, 0);
            }

            //排空编码器计算结果并返回给上层,通过queueInput再不断排空
            int outputLen = 0;
            while (true) {
                //infoBuffer是out参数,会将信息保存在infoBuffer中
                index = mediaCodec.dequeueOutputBuffer(outBufferInfo, 0);
                if (index >= 0) {
                    // Codec-specific configuration data is not audio, so its size is zeroed and it
                    // is released without being dispatched.
                    if ((outBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        //将第一个解码后没数据的包size改成0
                        MediaLog.logDebug(TAG, "encodeOneFrame  flag is BUFFER_FLAG_CODEC_CONFIG. resetBufferSize");
                        outBufferInfo.size = 0;
                    }

                    ByteBuffer outBuffer = mediaCodec.getOutputBuffers()[index];
                    if (outBufferInfo.size > 0) {
                        outputLen += outBufferInfo.size;
                        //编码结果
                        dispatchOutput(outBuffer, outBufferInfo);
                    }
                    //OutputBuffer回了Mediacodec，所以要手动释放
                    mediaCodec.releaseOutputBuffer(index, false);
                } else {
                    // Any negative index, including format-change notices, ends the drain for this
                    // frame.
                    break;
                }
            }
            // Bytes dispatched in this call; 0 when the codec had nothing ready yet, which the
            // base class treats as success.
            return outputLen;
        } catch (Exception e) {
            MediaLog.logDebug(TAG, "MediaCodec AudioEncoder encode failed." + e.getMessage());
        }
        // -1 makes the base class's queueInput return -2.
        return -1;
    }

    @Override
    public boolean isAvailable() {
        return mediaCodec != null;
    }

    /**
     * 系统AudioEncoder的释放
     */
    @Override
    public void release() {
        MediaLog.logDebug(TAG, "notify release, encoder is null:" + (mediaCodec == null));
        if (mediaCodec != null) {
            // stop and release are tried separately, so a failing stop still lets release run.
            try {
                mediaCodec.stop();
            } catch (Exception e) {
                MediaLog.logDebug(TAG, "MediaCodec AudioEncoder stop failed." + e.getMessage());
            }
            try {
                mediaCodec.release();
            } catch (Exception e) {
                MediaLog.logDebug(TAG, "MediaCodec AudioEncoder stop failed." + e.getMessage());
            }
        }
        mediaCodec = null;
    }


    public MediaCodecAudioEncoder(MediaFormat format, long startPts) {
        super(format, startPts);
    }

}
