/*
 * Wraps an Android MediaCodec video decoder that renders decoded frames onto an
 * EditorOutputSurface. setup must run first: it creates and starts the decoder and keeps its input
 * buffer array. Each decode call queues at most one input buffer, then dequeues at most one output
 * buffer and releases it to the surface when it holds data. awaitNewImage then waits on the
 * surface and draws the frame. Three fields carry state between calls: mErrorCode, mIsAlreadyEos
 * and mLastPresentationTimeUs. flush and release reset that state.
 */
package com.dalveren.sz.sargeras.mediacodec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dalveren.sz.sargeras.utils.SolneRixLogger;

import java.nio.ByteBuffer;

import app.editor.render.EditorOutputSurface;

@Keep
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SolneRixMediaCodec {

    private static final String TAG = SolneRixMediaCodec.class.getSimpleName();
    /**
     * The output dequeue always waits up to 5 ms, whatever timeoutUs the caller passes for the
     * input side.
     */
    private static final long DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US = 5000;
    /**
     * Step added to the previous timestamp when a frame arrives with pts 0; for example, a
     * previous pts of 40000 becomes 41000.
     */
    private static final long DEFAULT_PRESENTATION_TIME_US = 1000;

    private MediaCodec mDecoder;
    private ByteBuffer[] mInputBuffers;
    private MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private EditorOutputSurface mOutputSurface;
    /**
     * Status of the last call. decode resets it only after the early-return check, so the setup
     * failure codes -1001 to -1003 stay until setup runs again.
     */
    private int mErrorCode = 0;
    /**
     * Set once an end-of-stream input buffer has been obtained, so a repeated end-of-stream call
     * skips input and only drains output.
     */
    private boolean mIsAlreadyEos = false;
    /**
     * -1 means no timestamp has been seen since setup, flush, codec config or output end of
     * stream.
     */
    private long mLastPresentationTimeUs = -1;

    public int decode(ByteBuffer inputData, long presentationTimeUs, int flags, long timeoutUs) {
        // The setup failure codes stick, so every decode after a failed setup returns the same
        // code without touching the decoder.
        if (mErrorCode == -1001
                || mErrorCode == -1002
                || mErrorCode == -1003) {
            //If there is a problem with the initial status, it is returned directly
            return mErrorCode;
        }
        mErrorCode = 0;
        boolean isEndOfStream = (flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        boolean isCodecConfig = (flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
        // Codec config data starts a new stream, so a later end of stream may be queued again.
        if (isCodecConfig) {
            mIsAlreadyEos = false;
        }

        int result;
        // For a repeated end of stream, result stays -1. Because isEndOfStream is true, the call
        // skips the -1005 branch and still drains output.
        if (isEndOfStream && mIsAlreadyEos) {
            result = -1;
        } else {
            try {
                result = mDecoder.dequeueInputBuffer(timeoutUs);
            } catch (Throwable tr) {
                SolneRixLogger.e(TAG, "dequeueInputBuffer catch Exception: ", tr);
                result = -1;
            }
            // The flag is set only when a buffer was actually obtained, so if the dequeue fails,
            // the next end-of-stream call retries it.
            if (isEndOfStream && result >= 0) {
                mIsAlreadyEos = true;
            }
        }
        if (result >= 0) {
            ByteBuffer decodeBuffer = mInputBuffers[result];
            if (decodeBuffer == null) {
                mErrorCode = -1004;
                return mErrorCode;
            }
            // End of stream is queued as an empty buffer with pts 0, carrying the caller's flags.
            if (isEndOfStream) {
                try {
                    mDecoder.queueInputBuffer(result, 0, 0, 0, flags);
                } catch (Throwable tr) {
                    SolneRixLogger.e(TAG, "queueInputBuffer eos catch Exception: ", tr);
                }
            } else {
                decodeBuffer.clear();
                // The copy and the size check both use the whole input, from 0 to its limit,
                // whatever its position was before.
                inputData.position(0);
                if (decodeBuffer.capacity() < inputData.limit()) {
                    mErrorCode = -1017;
                    return mErrorCode;
                }
                decodeBuffer.put(inputData);
                long decodePts;
                // A zero pts after the first frame is treated as missing. For example, with a
                // previous pts of 33000 the frame is queued at 34000. A first frame with pts 0
                // keeps 0.
                if (mLastPresentationTimeUs != -1 && presentationTimeUs == 0) {
                    decodePts = mLastPresentationTimeUs + DEFAULT_PRESENTATION_TIME_US;
                    SolneRixLogger.e(TAG, "MediaCodec decode update presentationTimeUs from " + presentationTimeUs + " to " + decodePts);
                } else {
                    decodePts = presentationTimeUs;
                }
                try {
                    mDecoder.queueInputBuffer(result, 0, inputData.limit(), decodePts, flags);
                } catch (Throwable tr) {
                    SolneRixLogger.e(TAG, "queueInputBuffer catch Exception: ", tr);
                }
                if (decodePts != mLastPresentationTimeUs) {
                    mLastPresentationTimeUs = decodePts;
                }

                // Config data returns without draining output and clears the stored pts, so the
                // next frame's pts 0 is taken as given.
                if (isCodecConfig) {
                    mLastPresentationTimeUs = -1;
                    return mErrorCode;
                }
            }
        } else if (!isEndOfStream) {
            mErrorCode = -1005;
            return mErrorCode;
        }

        int index;
        try {
            index = mDecoder.dequeueOutputBuffer(mBufferInfo, DEQUEUE_OUTPUT_BUFFER_TIMEOUT_US);
        } catch (Throwable tr) {
            SolneRixLogger.e(TAG, "dequeueOutputBuffer catch Exception: ", tr);
            index = -1;
        }
        if (index >= 0) {
            boolean doRender = false;
            // An end-of-stream output reports -1015 and clears the stored pts, so the next
            // stream's first pts 0 is kept.
            boolean isReachEos = (mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == MediaCodec.BUFFER_FLAG_END_OF_STREAM;
            if (isReachEos) {
                SolneRixLogger.i(TAG, "dequeueOutputBuffer reach eos");
                mErrorCode = -1015;
                mLastPresentationTimeUs = -1;
            }
            // Passing true renders the buffer onto the surface given to configure. Empty buffers
            // and the end-of-stream buffer are dropped without rendering.
            if (mBufferInfo.size > 0 && !isReachEos) {
                doRender = true;
            }
            try {
                mDecoder.releaseOutputBuffer(index, doRender);
            } catch (Throwable tr) {
                SolneRixLogger.e(TAG, "releaseOutputBuffer catch Exception: ", tr);
            }
        } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            // no output available yet
            mErrorCode = -1006;
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            mErrorCode = -1007;
        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            mErrorCode = -1008;
        } else { // decoder error
            mErrorCode = -1014;
        }
        // Returns 0 when a frame was released without end of stream. Otherwise it returns the code
        // for the output state that was seen.
        return mErrorCode;
    }

    public int awaitNewImage(int timeoutMs, int viewWidth, int viewHeight) {
        // A nonzero result from the surface is passed straight back. On success the frame is drawn
        // with the current output format, which is null if getOutputFormat threw.
        int result = mOutputSurface.awaitNewImage(timeoutMs);
        if (result != 0) {
            return result;
        }
        MediaFormat outputFormat = null;
        try {
            outputFormat = mDecoder.getOutputFormat();
        } catch (Exception e) {
            SolneRixLogger.e(TAG, "awaitNewImage, getOutputFormat catch error: ", e);
        }
        mOutputSurface.drawImage(outputFormat, viewWidth, viewHeight);
        return 0;
    }

    /**
     * The end-of-stream flag and stored pts are cleared even when no decoder exists. If the codec
     * flush throws, the call returns -1011 and keeps them.
     */
    public int flush() {
        if (mDecoder != null) {
            try {
                mDecoder.flush();
            } catch (Exception e) {
                return -1011;
            }
        }
        mIsAlreadyEos = false;
        mLastPresentationTimeUs = -1;
        return 0;
    }

    /**
     * The decoder is stopped and released before the surface it renders into. If this throws, the
     * decoder is still released and it returns -1012 before the surface is released.
     */
    public int release() {
        // With no decoder, nothing is stopped or released, and only the end-of-stream flag is
        // cleared.
        if (mDecoder != null) {
            try {
                mDecoder.stop();
                mDecoder.release();
                mDecoder = null;
                if (mOutputSurface != null) {
                    mOutputSurface.release();
                    mOutputSurface = null;
                }
                mErrorCode = 0;
            } catch (Exception e) {
                if (mDecoder != null) {
                    mDecoder.release();
                    mDecoder = null;
                }
                return -1012;
            }
        }
        mIsAlreadyEos = false;
        return 0;
    }

    /**
     * Each failure stores its code in mErrorCode, which makes later decode calls return it. The
     * output surface is created before configure so the decoder can render into it.
     */
    public int setup(@NonNull String mimeType, int videoWidth, int videoHeight) {
        mLastPresentationTimeUs = -1;
        mErrorCode = 0;

        try {
            mDecoder = MediaCodec.createDecoderByType(mimeType);
        } catch (Exception e) {
            mErrorCode = -1001;
            return mErrorCode;
        }

        mOutputSurface = new EditorOutputSurface();
        MediaFormat format = MediaFormat.createVideoFormat(mimeType, videoWidth, videoHeight);
        // The surface color format makes decoded frames go to the surface rather than into
        // readable byte buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        try {
            mDecoder.configure(format, mOutputSurface.getSurface(), null, 0);
        } catch (Exception e) {
            mErrorCode = -1002;
            return mErrorCode;
        }

        try {
            mDecoder.start();
        } catch (Exception e) {
            mErrorCode = -1003;
            return mErrorCode;
        }
        // The array is read after start. decode indexes it directly with the dequeued input index.
        mInputBuffers = mDecoder.getInputBuffers();
        return mErrorCode;
    }

    /**
     * The timestamp of the last dequeued output buffer, which includes the end-of-stream buffer.
     */
    public long getCurrentPts() {
        return mBufferInfo.presentationTimeUs;
    }
}
