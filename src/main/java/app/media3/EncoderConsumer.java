/*
 * Encodes mixed 16-bit PCM into AAC and writes the encoded frames into an EncodeMuxer audio track.
 * setup builds the AAC format from the AudioConfig, chooses software or hardware encoding from
 * AndroidApiLevelRules, creates the encoder and adds the track to the muxer. setup must come
 * before consume, which returns -1 while no encoder exists. Encoded output arrives through the
 * EncoderCallback and goes straight to the muxer, and flush signals end of stream to the encoder.
 */
package app.media3;

import android.media.MediaCodec;
import config.AudioConfig;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.dalveren.videorecorder.videoprocessor.SampleType;

import java.nio.ByteBuffer;

import aac.MediaFileUtils;
import app.dorrano.AndroidApiLevelRules;
import app.log3.MediaLog;
import audio.encoder.AudioEncoderDelegate;
import audio.encoder.EncoderCallback;
import recording.EncodeMuxer;

public class EncoderConsumer implements MediaConsumer {
    public AudioEncoderDelegate encoder;
    public final EncodeMuxer muxer;
    public final AudioConfig config;
    public MediaFormat format;
    public boolean softwareEncoding;

    public EncoderConsumer(AudioConfig config, EncodeMuxer muxer) {
        this.config = config;
        this.muxer = muxer;
    }

    @Override
    public boolean setup() {
        MediaLog.logDebug("EncoderConsumer", "setup");
        if (config == null || muxer == null) {
            MediaLog.logDebug("EncoderConsumer", "setup but config or muxer is null. return false!");
            MediaLog.logDebug("EncoderConsumer", "config:" + config);
            MediaLog.logDebug("EncoderConsumer", "muxer:" + muxer);
            return false;
        }
        // AAC-LC at the configured sample rate, channel count and bit rate.
        format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, config.sampleRate,
                config.channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitRate);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(
                MediaFormat.KEY_MAX_INPUT_SIZE,
                2 * MediaFileUtils.getMinBufferSize(config.sampleRate, config.channelCount));
        // Initial choice only; onConfigResult overwrites it with the mode the encoder reports
        // after configuring.
        softwareEncoding = AndroidApiLevelRules.matchesAnyRule();
        createEncoder(format);
        muxer.addTrack(format, SampleType.AUDIO);
        return true;
    }

    @Override
    public int consume(ByteBuffer buffer, int position, int size, long presentationTimeUs) {
        // -1 is returned when there is no encoder, and AudioComposer then counts the whole buffer
        // as consumed.
        int status = -1;
        if (encoder != null) {
            status = encoder.queueInput(buffer, size, position);
        }
        // On -2 the encoder is told to recover and the same input is queued once more; that second
        // result is returned as is, even if it is -2 again.
        if (status == -2) {
            MediaLog.logDebug("EncoderConsumer", "consumer  receive ERR_ENCODE_PROCESS_ERROR try to recovery");
            if (encoder != null) {
                encoder.notifyRecovery();
            }
            status = encoder != null ? encoder.queueInput(buffer, size, position) : -1;
        }
        return status;
    }

    @Override
    public void flush() {
        MediaLog.logDebug("EncoderConsumer", "notify flush");
        if (encoder != null) {
            // Flush ends the stream on the encoder instead of discarding data.
            encoder.signalEndOfStream();
        }
    }

    public final void createEncoder(MediaFormat format) {
        // Any previous encoder is released before being replaced, so calling this twice does not
        // leave two encoders open.
        if (encoder != null) {
            encoder.release();
        }
        encoder = new AudioEncoderDelegate(format, softwareEncoding);
        encoder.setCallback(new EncoderCallback() {
            @Override
            public void onConfigResult(int code, boolean isSoftwareEncode) {
                softwareEncoding = isSoftwareEncode;
                if (isSoftwareEncode) {
                    MediaLog.logDebug("BlackList", "Audio Encode: Encoder--> SoftEncode");
                } else {
                    MediaLog.logDebug("BlackList", "Audio Encode: Encoder--> HardWareEncode");
                }
            }

            @Override
            public void onEncodedData(ByteBuffer encodedData, MediaCodec.BufferInfo bufferInfo) {
                muxer.writeSampleData(SampleType.AUDIO, encodedData, bufferInfo);
            }
        });
        encoder.configure();
    }

    @Override
    public void release() {
        MediaLog.logDebug("EncoderConsumer", "notify release");
        if (encoder != null) {
            encoder.release();
        }
        // Set to null so consume returns -1 after release.
        encoder = null;
    }

    @Override
    public int getChannelCount() {
        return config.channelCount;
    }

    @Override
    public long getSampleRate() {
        return config.sampleRate;
    }

    @Override
    public int getBytesPerSample() {
        // 16-bit PCM; AudioComposer combines this with channel count and sample rate to turn
        // consumed bytes into time.
        return 2;
    }

    @Override
    public int getStatus() {
        return ConsumerUtils.getStatus(this);
    }

    @Override
    public boolean isReady() {
        // Always ready, so AudioComposer checks producers for top-up on every getPresentationTime
        // call.
        return true;
    }
}
