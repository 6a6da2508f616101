/*
 * Encodes raw frames either with an Android MediaCodec encoder or with a native soft encoder
 * reached through SSZEncoderUtils, selected by config.encodeMode, where 1 means MediaCodec and
 * other values the soft path. startEncoder runs initEncoder, which builds the MediaFormat, tries
 * one path, falls back to the other and writes the final mode back into config; it then allocates
 * buffers and gives the format to the callback. encodeFrame converts NV21 input to I420 when
 * needed, encodes it and sends each result to the callback tagged as type 2. stopEncoder releases
 * the native context and codec, and restart chains stop and start.
 */
package app.encode;

import android.graphics.ImageFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import config.AudioFlags;
import app.log3.MediaLog;
import app.mediacodec.MediaTrackHost;
import app.mediacodec.PlayerListener;
import frame.EncodedBuffer;
import frame.MediaSample;

import com.dalveren.sz.sysalia.medianative.common.SSZMediaNativeUtils;
import com.dalveren.sz.videoutils.SSZEncoderUtils;

import java.nio.ByteBuffer;

public class VideoEncoder implements MediaTrackHost {

    public final int fixedColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
    public PlayerListener listener;
    /**
     * Set by selectColorFormat: -1 when no encoder for the mime type exists, 0 when none of its
     * formats falls in the accepted range.
     */
    public int colorFormat;

    /**
     * Handle from initJniVideoContext; 0 means none is open, and every close in this class resets
     * it to 0.
     */
    public long nativeContext;
    public MediaFormat format;
    /**
     * Reused for every output dequeue and soft encode call, so its values hold only until the next
     * frame.
     */
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public ByteBuffer outputBuffer;
    public ByteBuffer inputBuffer;
    public AudioFlags config;
    public MediaCodec codec;
    public Callback2 callback;
    public MediaCodecInfo codecInfo;

    public VideoEncoder(AudioFlags config, Callback2 callback, PlayerListener listener) {
        this.config = config;
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * Keeps the largest listed format between COLOR_FormatYUV420Planar and
     * COLOR_FormatYUV420SemiPlanar, so a codec offering both gets semi-planar. Profiles and levels
     * are only logged. The codecInfo stored here is what createCodec later creates by name.
     */
    public final int chooseColorFormat() {
        this.codecInfo = findEncoder(null);
        if (this.codecInfo == null) {
            return -1;
        }
        MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(config.mimeType);
        int maxSupportColor = 0;
        for (int i = 0; i < caps.colorFormats.length; i++) {
            int colorFormat = caps.colorFormats[i];
            MediaLog.logInfo("SSZMediaVideoEncoder", String
                .format("vencoder %s supports color fomart 0x%x(%d)", codecInfo.getName(),
                    colorFormat, colorFormat));
            if (colorFormat >= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar &&
                colorFormat <= MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                if (colorFormat > maxSupportColor) {
                    maxSupportColor = colorFormat;
                }
            }
        }
        for (int i = 0; i < caps.profileLevels.length; i++) {
            MediaCodecInfo.CodecProfileLevel pl = caps.profileLevels[i];
            MediaLog.logInfo("SSZMediaVideoEncoder", String
                .format("vencoder %s support profile %d, level %d", codecInfo.getName(),
                    pl.profile, pl.level));
        }

        MediaLog.logInfo("SSZMediaVideoEncoder", String
            .format("vencoder %s choose color format 0x%x(%d)", codecInfo.getName(),
                maxSupportColor, maxSupportColor));
        return maxSupportColor;
    }

    /**
     * Returns the first encoder in MediaCodecList order whose supported types match
     * config.mimeType ignoring case; a non-null pkgFilter must also appear in its name. Returns
     * null when nothing matches.
     */
    public final MediaCodecInfo findEncoder(String pkgFilter) {
        // Loop over all the codecs
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }

            // Check if the encoder supports required MimeType.
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equalsIgnoreCase(config.mimeType)) {
                    MediaLog.logInfo("SSZMediaVideoEncoder",
                        String.format("vencoder %s types: %s", codecInfo.getName(), types[j]));
                    if (pkgFilter == null) {
                        return codecInfo;
                    }
                    if (codecInfo.getName().contains(pkgFilter)) {
                        return codecInfo;
                    }
                }
            }
        }

        return null;
    }

    public boolean encodeFrame(MediaSample input) {
        // Encode mode 1 uses MediaCodec, anything else the soft encoder
        if (config.encodeMode != 1) {
            return encodeSoft(input, input.presentationTimeUs);
        }
        return encodeWithMediaCodec(input, input.presentationTimeUs);
    }

    public void flush() {}

    public int getColorFormat() {
        if (config.encodeMode != 1) {
            return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        }
        return colorFormat;
    }

    /**
     * Soft mode gets an output buffer of width*height bytes; a planar input format gets a
     * width*height*3/2 conversion buffer, e.g. 1280x720 gives 1382400 bytes.
     */
    public final void allocateBuffers() {
        if (config.encodeMode != 1) {
            outputBuffer = ByteBuffer.allocateDirect(config.width * config.height);
        }
        if (getColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            inputBuffer = ByteBuffer.allocateDirect(config.width * config.height * 3 / 2);
        }
    }

    public final void emitOutput(ByteBuffer encoded, MediaCodec.BufferInfo info) {
        // Type 2 marks video output
        callback.onOutputBuffer(this, new EncodedBuffer(2, encoded, info));
    }

    public final boolean encodeWithMediaCodec(MediaSample input, long timestamp) {
        try {
            ByteBuffer data = input.data;
            // NV21 input is converted into inputBuffer and encoded from there; other input is read
            // in place from offset to offset+size.
            if (input.flags == ImageFormat.NV21) {
                SSZMediaNativeUtils
                    .directByteBufferToI420(data, inputBuffer, config.width, config.height);
                data = inputBuffer;
                data.position(0);
                data.limit(input.size);
            } else {
                data.position(input.offset);
                data.limit(input.offset + input.size);
            }
            // The indexes returned by the dequeue calls below index into these arrays.
            final ByteBuffer buffers[] = codec.getInputBuffers();
            final ByteBuffer obuffers[] = codec.getOutputBuffers();
            // A timeout of -1 blocks until an input buffer is free.
            final int index = codec.dequeueInputBuffer(-1);
            if (index >= 0) {
                ByteBuffer buffer = buffers[index];
                buffer.clear();
                buffer.put(data);
                // Queues input.size bytes from offset 0 with no flags, so this path never signals
                // end of stream.
                codec.queueInputBuffer(index, 0, input.size, timestamp, 0);
            }

            MediaCodec.BufferInfo bufferInfo = this.bufferInfo;
            while (true) {
                // Timeout 0 polls, so only outputs already ready are drained; the loop stops at
                // the first negative result, including format-change and buffers-changed codes.
                int idx = codec.dequeueOutputBuffer(bufferInfo, 0);
                if (idx >= 0) {
                    ByteBuffer encoded = obuffers[idx];
                    // The buffer is handed on before releaseOutputBuffer, so receivers must use
                    // its data before returning.
                    emitOutput(encoded, bufferInfo);
                    codec.releaseOutputBuffer(idx, false);
                } else {
                    break;
                }
            }
            callback.onInputBuffer(this, input);
            return true;
        } catch (Exception e) {
            MediaLog.logDebug("SSZMediaVideoEncoder",
                "Set up MediaCodec Encoder fail: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Maps the AVC High, Baseline and Main constants to 3, 1 and 2 for the native encoder; any
     * other profile becomes 1.
     */
    public final int mapProfile(int profile) {
        switch (profile) {
            case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                return 3;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                return 1;
            case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Without allowDowngrade the mode written by the last initEncoder is reused; with it, mode 0
     * sends initEncoder down its soft-first branch.
     */
    public boolean restart(boolean allowDowngrade) {
        MediaLog.logDebug("SSZMediaVideoEncoder", "Reboot");
        stopEncoder();
        if (allowDowngrade && this.config != null) {
            this.config.encodeMode = 0;
        }
        return startEncoder();
    }

    public final void selectColorFormat() {
        colorFormat = chooseColorFormat();
        MediaLog.logDebug("DANA", "the hard coder colorformat is :" + colorFormat);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
    }

    /**
     * Forces the planar color format because the soft path always receives I420, then pushes the
     * config into the native context, which must already exist.
     */
    public final void configureSoftEncoder() {
        int profile = mapProfile(config.profile);
        int level = config.level;
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
        SSZEncoderUtils.setEncoderConfig(nativeContext, profile, level, config.width, config.height,
            config.frameRate, config.gopLength, config.bitrate, config.quality);
    }

    public final boolean initEncoder() {
        if (callback == null || config == null) {
            return false;
        }
        // Runs first because both createCodec and configureSoftEncoder write into format.
        createFormat();
        // Encode modes 1 and 3 try MediaCodec first, all others the soft encoder;
        // mode 2 is also passed on as the soft encoder type
        int softEncodeType = 0;
        if (config.encodeMode == 2) {
            softEncodeType = 2;
        }
        // Modes 1 and 3 try MediaCodec, then soft; other modes try soft, then MediaCodec. For
        // example mode 3 with a working codec ends as mode 1, and without one ends as soft type 0.
        switch (config.encodeMode) {
            case 1:
            case 3:
                // colorFormat here is left from an earlier selection and is 0 on a first start;
                // createCodec selects it again.
                if (colorFormat >= 0 && createCodec()) {
                    config.encodeMode = 1;

                    listener.onSizeChanged(1, 1);
                    return true;
                }
                listener.onBufferUpdate(1, 1);
                boolean initSoftEncoder = initSoftEncoder(softEncodeType);
                if (initSoftEncoder) {
                    // Rewriting the mode makes later encode and stop calls take the soft path.
                    config.encodeMode = softEncodeType;
                    listener.onSizeChanged(1, softEncodeType);
                    listener.onError(config.encodeMode);
                } else {
                    return false;
                }
                break;
            default:
                boolean ok = initSoftEncoder(softEncodeType);
                if (ok) {
                    config.encodeMode = softEncodeType;
                    listener.onSizeChanged(1, config.encodeMode);
                } else {
                    listener.onBufferUpdate(1, softEncodeType);
                    if (createCodec()) {
                        // The context from the failed soft attempt is closed here, because
                        // stopEncoder closes native contexts only in soft modes.
                        SSZEncoderUtils.closeJniVideoContext(nativeContext);
                        nativeContext = 0;
                        config.encodeMode = 1;
                        listener.onSizeChanged(1, 1);
                        listener.onCompleted();
                    } else {
                        return false;
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Selects the color format, which also looks up codecInfo, then creates, configures and starts
     * the codec by name. When no encoder was found codecInfo is null and the resulting exception
     * is caught, giving false.
     */
    public final boolean createCodec() {
        selectColorFormat();
        try {
            codec = MediaCodec.createByCodecName(codecInfo.getName());
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            MediaLog.logNotice("SSZMediaVideoEncoder", "create MediaCodec win.");
        } catch (Exception e) {
            MediaLog.logVerbose("SSZMediaVideoEncoder", "create vencoder failed.");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final void createFormat() {
        format = MediaFormat.createVideoFormat(config.mimeType, config.width, config.height);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
        format.setInteger(MediaFormat.KEY_BIT_RATE, config.bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.frameRate);
        // The interval is in seconds, so a gop of 60 at 30 fps gives 2; integer division truncates
        // and frameRate must not be 0.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, config.gopLength / config.frameRate);
        // KEY_LEVEL is set only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            format.setInteger(MediaFormat.KEY_LEVEL, config.level);
        }
        format.setInteger(MediaFormat.KEY_PROFILE, config.profile);
    }

    public final boolean initSoftEncoder(int softEncodeType) {
        // Any context opened here stays set if opening fails; initEncoder or startEncoder closes
        // it.
        nativeContext = SSZEncoderUtils.initJniVideoContext(softEncodeType);
        configureSoftEncoder();
        if (!SSZEncoderUtils.openSoftEncoder(nativeContext)) {
            return false;
        }
        return true;
    }

    public final boolean encodeSoft(MediaSample input, long timestamp) {
        MediaLog.logDebug("SSZMediaVideoEncoder", "Set up Soft encode");
        ByteBuffer data = input.data;
        if (input.flags == ImageFormat.NV21) {
            SSZMediaNativeUtils
                .directByteBufferToI420(data, inputBuffer, config.width, config.height);
            data = inputBuffer;
            data.position(0);
            data.limit(input.size);
        } else if (data != null) {
            data.position(input.offset);
            data.limit(input.offset + input.size);
        }

        // 'I420' fourcc
        int nalu = 808596553;
        int pack = 808596553;
        int encodeSize = SSZEncoderUtils
            .softEncodeDirectBuffer(nativeContext, bufferInfo, outputBuffer, data, input.offset,
                timestamp, nalu, pack, config.width, config.height, false, 0);
        // Only a positive size emits data, as a slice of exactly encodeSize bytes; zero or
        // negative emits nothing yet still returns true.
        if (encodeSize > 0) {
            outputBuffer.position(0);
            outputBuffer.limit(encodeSize);
            emitOutput(outputBuffer.slice(), bufferInfo);
        }
        return true;
    }

    public boolean startEncoder() {
        MediaLog.logDebug("SSZMediaVideoEncoder", "Video encoder start");
        boolean success = initEncoder();
        if (success) {
            // Runs after initEncoder has fixed the mode, so the color format and buffers match the
            // chosen path, and the callback gets the format only once buffers exist.
            config.outputColorFormat = getColorFormat();
            allocateBuffers();
            callback.onOutputFormat(format);
            if (listener != null) {
                listener.onRelease(1);
            }
            return true;
        } else {
            // Closes a context left by a failed soft attempt so a later start begins from 0.
            if (nativeContext != 0) {
                SSZEncoderUtils.closeJniVideoContext(nativeContext);
                nativeContext = 0;
            }
            if (callback == null || config == null) {
                return false;
            }

            if (listener != null) {
                listener.onPaused(1);

            }
            return false;
        }
    }

    /**
     * The native context is closed only in soft modes, while a codec is released whatever the
     * mode. If stop or release throws, it is logged and codec is still cleared.
     */
    public void stopEncoder() {
        MediaLog.logDebug("SSZMediaVideoEncoder", "Video encoder stop");
        if (config.encodeMode != 1) {
            if (nativeContext != 0) {
                SSZEncoderUtils.closeSoftEncoder(nativeContext);
                SSZEncoderUtils.closeJniVideoContext(nativeContext);
                nativeContext = 0;
            }
        }
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ex) {
                MediaLog.logVerbose("SSZMediaVideoEncoder",
                    "VideoEncoder stop failed." + ex.getMessage());
            }
            try {
                codec.release();
            } catch (Exception ex) {
                MediaLog.logVerbose("SSZMediaVideoEncoder",
                    "VideoEncoder stop failed." + ex.getMessage());
            }
            codec = null;
        }
    }

    public void setConfig(AudioFlags config) {
        // Nothing is reconfigured until the next start or restart.
        this.config = config;
    }
}
