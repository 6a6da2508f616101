/*
 * Encodes PCM audio with a MediaCodec encoder and writes the output into a MediaMuxer handed in
 * through initMuxer. setup creates, configures and starts the encoder; then each encode call
 * queues at most one input buffer and handles at most one output event. When the output format
 * changes, encode adds an audio track and starts the muxer, and later encoded buffers are written
 * to that track. Every muxer access is synchronized on the muxer object itself. release stops and
 * releases the encoder, then stops and releases the muxer; isFinished reports whether the last
 * dequeued output carried end of stream.
 */
package com.dalveren.sz.sargeras.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.nio.ByteBuffer;

@Keep
public class SolneRixMediaCodecAudioEncoder {
    private static final String TAG = SolneRixMediaCodecAudioEncoder.class.getSimpleName();

    private static final long MICRO_TO_NANO = 1000L;

    private MediaCodec mEncoder;
    private ByteBuffer[] mOutputBuffers, mInputBuffers;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * The setup failure codes -1001 to -1003 stay here, and encode returns them without working
     * until setup succeeds.
     */
    private int mErrorCode = 0;
    @Nullable
    private MediaMuxer mMediaMuxer;
    /**
     * -1 until the format-change branch of encode adds the track, so samples are written only
     * after that.
     */
    private int mAudioTrackIndex = -1;
    /**
     * Set after end of stream is queued. encode then skips input, and flush clears it.
     */
    private boolean mInputEosQueued = false;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int setup(@NonNull String mimeType, int samplingRate, int bitRate, int numOfChannels) {
        mErrorCode = 0;
        mInputEosQueued = false;
        try {
            // 创建编码器
            mEncoder = MediaCodec.createEncoderByType(mimeType);
        } catch (Exception je) {
            mErrorCode = -1001;
            return mErrorCode;
        }
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, mimeType);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, samplingRate);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, numOfChannels);

        try {
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            mErrorCode = -1002;
            return mErrorCode;
        }

        try {
            mEncoder.start();
        } catch (Exception e) {
            mErrorCode = -1003;
            return mErrorCode;
        }

        // Both arrays are read after start. encode treats null arrays as not set up.
        mOutputBuffers = mEncoder.getOutputBuffers();
        mInputBuffers = mEncoder.getInputBuffers();
        return mErrorCode;
    }

    /**
     * The muxer is only stored here. encode adds the track and starts the muxer when the encoder
     * reports its output format.
     */
    public void initMuxer(@NonNull MediaMuxer muxer) {
        this.mMediaMuxer = muxer;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int encode(long timeoutUs,
                      ByteBuffer inputBuffer,
                      long presentationTimeUs,
                      boolean endOfStream) {
        // Before a successful setup or after release, the call returns the stored status without
        // encoding.
        if (mEncoder == null || mOutputBuffers == null || mInputBuffers == null) {
            SolneRixLogger.e(TAG, "error mEncoder, encode");
            return mErrorCode;
        }

        if (mErrorCode == -1001
                || mErrorCode == -1002
                || mErrorCode == -1003) {
            SolneRixLogger.e(TAG, "error status, encode");
            //If there is a problem with the initial status, it is returned directly
            return mErrorCode;
        }
        mErrorCode = 0;
        // Once end of stream is queued, later calls only drain output.
        if (!mInputEosQueued) {
            // 获取输入buffer index
            int inBufferIndex = mEncoder.dequeueInputBuffer(timeoutUs);
            Log.v(TAG, "dequeueInputBuffer, inBufferIndex = " + inBufferIndex
                    + ", pts = " + presentationTimeUs + ", eos = " + endOfStream);
            // When no input buffer is free, the call returns -1006 at once and skips draining
            // output. mErrorCode stays 0.
            if (inBufferIndex < 0) {
                return -1006;
            }
            // 将需要编码的数据拷贝到输入buffer
            ByteBuffer buf = mInputBuffers[inBufferIndex];
            if (buf == null) {
                mErrorCode = -1004;
                return mErrorCode;
            }
            // The end-of-stream buffer is empty and has pts 0, so presentationTimeUs is ignored
            // for it.
            if (endOfStream) {
                // 调用编码回去接口，并设置结束标志位
                mEncoder.queueInputBuffer(inBufferIndex, 0,
                        0,
                        0,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                mInputEosQueued = true;
            } else {
                // 调用编码回去接口，不设置标志位
                buf.clear();
                // The whole input, from 0 to its limit, is copied, and its limit is queued as the
                // size.
                inputBuffer.position(0);
                buf.put(inputBuffer);
                mEncoder.queueInputBuffer(inBufferIndex, 0,
                        inputBuffer.limit(),
                        presentationTimeUs,
                        0);
            }
        }
        // 获取编码后的数据
        int outBufferIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, timeoutUs);
        Log.v(TAG, "dequeueOutputBuffer, outBufferIndex = " + outBufferIndex);
        if (outBufferIndex >= 0) {
            // An end-of-stream output leaves the status at 0. isFinished reads this flag from
            // mBufferInfo afterwards.
            if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                // 编码结束
            } else if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // codec config data is not written
                mErrorCode = -1006;
            } else {
                // 写入本地文件
                ByteBuffer outBuf = mOutputBuffers[outBufferIndex];
                if (mMediaMuxer != null) {
                    synchronized (mMediaMuxer) {
                        // The sample goes to the track added on format change. If no muxer was
                        // set, the encoded buffer is discarded.
                        mMediaMuxer.writeSampleData(mAudioTrackIndex, outBuf, mBufferInfo);
                    }
                }
            }
            // 释放编码后的数据buf
            mEncoder.releaseOutputBuffer(outBufferIndex, false);
        } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The muxer is started right after the audio track is added, inside the lock, so other
            // holders of the same muxer object see both steps together.
            mErrorCode = -1007;
            if (mMediaMuxer != null) {
                synchronized (mMediaMuxer) {
                    MediaFormat trackFormat = mEncoder.getOutputFormat();
                    mAudioTrackIndex = mMediaMuxer.addTrack(trackFormat);
                    Log.i(TAG, "MediaCodec.INFO_OUTPUT_FORMAT_CHANGED, output MediaFormat = " + mEncoder.getOutputFormat() + ", mAudioTrackIndex = " + mAudioTrackIndex);
                    mMediaMuxer.start();
                }
            }
        } else if (outBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            // The refreshed array is used for later output indexes, and the status stays 0.
            mOutputBuffers = mEncoder.getOutputBuffers();
        } else if (outBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            mErrorCode = -1006;
        } else {
            mErrorCode = -1014;
        }
        return mErrorCode;
    }

    /**
     * The end-of-stream flag is cleared only when the codec flush succeeds. A failure returns
     * -1011.
     */
    public int flush() {
        if (mEncoder != null) {
            try {
                mEncoder.flush();
                mInputEosQueued = false;
            } catch (Exception e) {
                return -1011;
            }
        }
        return 0;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public int release() {
        // If stopping the encoder throws, it is released and -1012 returned before the muxer is
        // touched.
        if (mEncoder != null) {
            // Encoder and muxer are torn down in that order.
            try {
                mEncoder.stop();
                mEncoder.release();
                mEncoder = null;
                mErrorCode = 0;
            } catch (Exception e) {
                mEncoder.release();
                mEncoder = null;
                return -1012;
            }
        }
        // A muxer stop failure is logged, and the muxer is still released. Either way, the muxer
        // given to initMuxer ends its life here.
        if (mMediaMuxer != null) {
            synchronized (mMediaMuxer) {
                try {
                    mMediaMuxer.stop();
                } catch (IllegalStateException e) {
                    SolneRixLogger.e(TAG, "muxer stop failed, release");
                }
                mMediaMuxer.release();
                mMediaMuxer = null;
            }
        }
        return 0;
    }

    /**
     * Reflects only the most recent output dequeue, because each dequeue overwrites mBufferInfo.
     */
    public boolean isFinished() {
        return (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
    }
}
