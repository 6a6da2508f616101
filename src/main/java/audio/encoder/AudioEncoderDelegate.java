/*
 * Wraps a concrete AAC encoder, trying the platform MediaCodec implementation first and the FDK
 * native one when that fails or when fallback is requested. Callers set the callback, call
 * configure, feed PCM through queueInput, then call signalEndOfStream and release. Encoded frames
 * and configuration results reach the same EncoderCallback. notifyRecovery switches implementation
 * mid-stream, and the new encoder starts at the old one's presentation time so timestamps
 * continue.
 */
package audio.encoder;

import android.media.MediaFormat;

import app.log3.MediaLog;

import java.nio.ByteBuffer;

/**
 * Audio encoder delegate.
 * 音频编码代理，配置编码器、使用选项：
 * 1、必须配置callback，否则编码结果拿不到；
 * 2、如果需要出声，则必须调用mAudioEncoder.queueInput送入原始音频数据，否则会音画不同步；
 * 3、不要了必须调用release。
 */

public class AudioEncoderDelegate implements AudioEncoder {

    private static final String TAG = "SSZAudioEncoderDelegate";

    public final MediaFormat format;

    public EncoderCallback callback;

    /**
     * When true, configure skips MediaCodec and goes straight to the FDK encoder; configure also
     * sets it to true whenever it falls back.
     */
    public boolean ffmpegFallback;

    /**
     * Current encoder; null before a successful configure and after release.
     */
    public BaseAudioEncoder encoder;

    public MediaFormat getFormat() {

        return format;
    }

    @Override
    public int signalEndOfStream() {
        MediaLog.logDebug(TAG, "signalEndOfStream mEncoder == null:" + (encoder == null));
        if (encoder != null){
            return encoder.signalEndOfStream();
        }
        return 0;
    }


    public AudioEncoderDelegate(MediaFormat format, boolean useFFMpegAudioDecoder) {
        this.format = format;
        this.ffmpegFallback = useFFMpegAudioDecoder;
    }

    /**
     * 根据音谱格式配置音频编码器，先尝试使用系统Mediacodec，如果失败再尝试使用ffmpeg资源
     */
    public boolean configure() {
        if (format == null){
            MediaLog.logDebug(TAG, "configure  mAudioFormat = null, return false!");
            return false;
        }

        // On MediaCodec failure the callback receives -1 here and then a second result for the FDK
        // attempt below, so a single configure can report twice.
        if (!ffmpegFallback) {
            if (configureByMediaCodec()) {
                if (callback != null) {
                    callback.onConfigResult(0,ffmpegFallback);
                }
                MediaLog.logDebug(TAG, "configure  configureByMediaCodec success");
                return true;
            } else{
                if (callback != null) {
                    callback.onConfigResult(-1, ffmpegFallback);
                }
                MediaLog.logDebug(TAG, "configure  configureByMediaCodec fail");
            }
        }


        ffmpegFallback = true;
        boolean ret = configureByFfmpeg();
        if (callback != null) {
            MediaLog.logDebug(TAG, "configure  configureByFfmpeg " + (ret?"success":"fail"));

            callback.onConfigResult(ret?0:-1,ffmpegFallback);
        }
        return ret;
    }

    public final boolean configureByFfmpeg() {
        try {
            // Built with the current encoder's time before that encoder is replaced, so output
            // timestamps keep running across a switch.
            BaseAudioEncoder fdkAacAudioEncoder = new FdkAacAudioEncoder(format, getEncoderPts());
            boolean ret = fdkAacAudioEncoder.configure();
            if (ret) {
                // The old encoder is released only after the new one has configured, so a failed
                // switch leaves the previous encoder in place.
                if (encoder != null) {
                    encoder.release();
                }
                encoder = fdkAacAudioEncoder;
                if (callback != null) {
                    encoder.setCallback(callback);
                }
            }
            return ret;
        } catch (Exception e) {
            MediaLog.logDebug(TAG, "configureByFfmpeg getException:" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public final boolean configureByMediaCodec() {
        BaseAudioEncoder mediaCodecAudioEncoder = new MediaCodecAudioEncoder(format, getEncoderPts());
        boolean ret = mediaCodecAudioEncoder.configure();
        if (ret) {
            if (encoder != null) {
                encoder.release();
            }
            encoder = mediaCodecAudioEncoder;
            if (callback != null) {
                encoder.setCallback(callback);
            }
        }
        return ret;
    }

    public long getEncoderPts() {
        return encoder != null ? encoder.getPresentationTime() : 0;
    }

    /**
     * Queue input int.
     * 往编码缓存中放入音谱数据
     *
     * @param pcmData     The pcm data.
     * @param len         The len.
     * @param startOffset The start offset.
     * @return The int.
     */
    public int queueInput(ByteBuffer pcmData, int len, int startOffset) {
        // -1 tells the caller no encoder exists; otherwise the encoder's own result is passed
        // through.
        if (encoder == null){
            MediaLog.logDebug(TAG, "queueInput mEncoder = null  return !!");
            return -1;
        }
        return encoder.queueInput(pcmData, len, startOffset);
    }


    /**
     * Notify recovery.
     * 切换编码器
     *
     * @return The boolean.
     */
    public boolean notifyRecovery() {
        MediaLog.logDebug(TAG, "notify recovery mEncoder == null:" + (encoder == null));
        // Flipping the flag means a MediaCodec encoder is replaced by FDK, while an FDK encoder
        // retries MediaCodec and still falls back to FDK if that fails.
        ffmpegFallback = !ffmpegFallback;
        return configure();
    }

    /**
     * Sets callback.
     *
     * @param callback the callback
     */
    public void setCallback(EncoderCallback callback) {
        this.callback = callback;
        // Also pushed to the live encoder, since configure only hands the callback to an encoder
        // at the moment it is installed.
        if (encoder != null) {
            encoder.setCallback(callback);
        }
    }


    @Override
    public void release() {
        MediaLog.logDebug(TAG, "notify release");
        if (encoder != null) {
            encoder.release();
        }
        encoder = null;
    }
}
