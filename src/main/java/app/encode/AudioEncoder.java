/*
 * Wraps an AAC encoder delegate as a MediaTrackHost. createEncoder builds an AAC-LC format from
 * the current AudioConfig, replaces any earlier delegate and wires its callbacks, so encoded
 * buffers reach callback.onOutputBuffer tagged as type 1 and configuration results reach the
 * listener. Until startEncoding succeeds, and after stopEncoding, encoder is null and queueFrame
 * and drain return false.
 */
package app.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import config.AudioConfig;
import app.log3.MediaLog;
import app.mediacodec.MediaTrackHost;
import app.mediacodec.PlayerListener;
import aac.MediaFileUtils;
import audio.encoder.AudioEncoderDelegate;
import audio.encoder.EncoderCallback;
import frame.EncodedBuffer;
import frame.MediaSample;

import java.nio.ByteBuffer;

public class AudioEncoder implements MediaTrackHost {

    public final PlayerListener listener;
    public AudioEncoderDelegate encoder;
    public AudioConfig config;
    public final Callback2 callback;

    public AudioEncoder(AudioConfig config, Callback2 callback, PlayerListener listener) {
        this.config = config;
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * Stops any earlier delegate first so only one is live; the result is whatever the delegate's
     * configure returns.
     */
    public final boolean createEncoder() {
        stopEncoding();

        int sampleRate = config.sampleRate;
        int channelCount = config.channelCount;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
            sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        // The input size limit is twice the minimum buffer size for this sample rate and channel
        // count.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE,
            MediaFileUtils.getMinBufferSize(sampleRate, channelCount) * 2);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
            MediaCodecInfo.CodecProfileLevel.AACObjectLC);

        encoder = new AudioEncoderDelegate(format, config.useFfmpegFallback);
        encoder.setCallback(new EncoderCallback() {
            @Override
            public void onConfigResult(int result, boolean useMediaCodec) {
                // Result 0 goes to onSizeChanged and -1 to onBufferUpdate, each with 4 when
                // MediaCodec was used and 8 otherwise; any other result is ignored.
                switch (result) {
                    case 0:
                        if (listener != null) {
                            listener.onSizeChanged(0, useMediaCodec ? 4 : 8);
                        }
                        break;
                    case -1:
                        if (listener != null) {
                            listener.onBufferUpdate(0, useMediaCodec ? 4 : 8);
                        }
                        break;
                }
            }

            @Override
            public void onEncodedData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
                // Type 1 marks audio output
                callback.onOutputBuffer(AudioEncoder.this,
                    new EncodedBuffer(1, buffer, info));
            }
        });
        return encoder.configure();
    }

    public boolean startEncoding() {
        MediaLog.logDebug("SSZMediaAudioEncoder", "Audio encoder start");
        boolean success = createEncoder();
        if (success) {
            if (callback != null) {
                // The format reaches the callback before any frame is queued; FilterChainCallback
                // registers its audio tracks at this point.
                callback.onFormatChanged(encoder.getFormat());
            }
            if (listener != null) {
                listener.onRelease(0);
            }
        } else {
            if (listener != null) {
                listener.onPaused(0);
            }
        }
        return success;
    }

    public void stopEncoding() {
        MediaLog.logDebug("SSZMediaAudioEncoder", "Audio encoder stop");
        if (encoder != null) {
            encoder.signalEndOfStream();
            encoder.release();
        }
        encoder = null;
    }

    public boolean queueFrame(MediaSample input) {
        // False when no encoder exists or queueInput returns a negative value; MediaEncoder
        // answers false by calling drain(true).
        return encoder != null && encoder.queueInput(input.data, input.size, input.offset) >= 0;
    }

    public void flush() {}

    public boolean drain(boolean endOfStream) {
        // endOfStream is not used; the result comes from the delegate's notifyRecovery, or false
        // without an encoder.
        return encoder != null && encoder.notifyRecovery();
    }

    /**
     * Takes effect the next time createEncoder runs.
     */
    public void setConfig(AudioConfig config) {
        this.config = config;
    }
}
