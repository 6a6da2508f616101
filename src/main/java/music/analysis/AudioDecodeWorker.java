/*
 * Decodes the audio track of the file at path and hands the decoded frames to an AudioCallback.
 * setUp opens a TrackExtractor on the path and picks a track with AudioTrackSelector. It then
 * builds an SZFfmpegAudio decoder for that track's format and allocates the input buffer. run then
 * feeds the extractor's samples into the decoder until advanceSample reports the end. The decoder
 * calls back through onAudioFrame and onAudioOutputFormatChange, which relay to the listener with
 * the output rate and channel count chosen in createAudio. Callers use setUp, then run, then
 * release.
 */
package music.analysis;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;

import com.dalveren.sz.ffmpeg.SZFfmpegAudio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import aac.AudioTrackSelector;

import app.dorrano.XiaomiOppoRules;
import app.log3.MediaLog;
import media.track.TrackExtractor;

public class AudioDecodeWorker implements SZFfmpegAudio.ISZFfmpegAuidoCallback {
    public final String path;
    public final AudioCallback listener;
    public final int sampleRate, channels;

    public TrackExtractor decoder;
    /**
     * Set only on the no-track path, after the end-of-stream frame has been sent, so later
     * drainInput calls return at once.
     */
    public boolean finished = false;
    public SZFfmpegAudio audio;
    /**
     * trackIndex is negative when no track was selected; outSampleRate and outChannels hold what
     * createAudio gave the decoder.
     */
    public int trackIndex, outSampleRate, outChannels;
    /**
     * Direct buffer reused for every compressed sample read in drainInput; allocated in setUp.
     */
    public ByteBuffer buffer;

    public AudioDecodeWorker(AudioCallback listener, String path, int sampleRate, int channels) {
        this.listener = listener;
        this.path = path;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    /**
     * Returns null when the mime type maps to no codec name. The requested output values are
     * replaced by the source's own when those are supported: a 48000 Hz mono source gives 48000
     * and 1, while a 22050 Hz six-channel source keeps the requested values.
     */
    public final SZFfmpegAudio createAudio(MediaFormat format, int outSampleRate, int outChannels) throws IOException {
        String mime = format.getString(MediaFormat.KEY_MIME);
        String codec = mimeToCodec(mime);
        if (TextUtils.isEmpty(codec)) {
            return null;
        }
        // Left at 0 when the format omits the key, and 0 matches no supported value, so the
        // requested value is used.
        int sampleRate = 0;
        int channels = 0;
        if (format.containsKey(MediaFormat.KEY_SAMPLE_RATE)) {
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        }
        if (format.containsKey(MediaFormat.KEY_CHANNEL_COUNT)) {
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        }
        outSampleRate = (sampleRate == 16000 || sampleRate == 32000
                    || sampleRate == 44100 || sampleRate == 48000) ? sampleRate : outSampleRate;
        outChannels = (channels == 1 || channels == 2) ? channels : outChannels;
        this.outSampleRate = outSampleRate;
        this.outChannels = outChannels;
        SZFfmpegAudio audio = new SZFfmpegAudio(codec, outSampleRate, outChannels);
        // If configuring or starting throws, the decoder is released before the error is rethrown,
        // so the half-built instance is not kept.
        try {
            audio.setCallback(this);
            // csd-0 is the codec-specific setup data a MediaFormat carries when the container
            // supplies it.
            ByteBuffer initialBuffer = format.getByteBuffer("csd-0");
            if (initialBuffer != null) {
                audio.setInitialData(initialBuffer);
            }
            audio.start();
        } catch (Throwable t) {
            audio.release();
            throw t;
        }
        return audio;
    }

    /**
     * Unknown mime types yield null. A null mime throws NullPointerException, because a switch on
     * a String dereferences it; setUp catches that and returns false.
     */
    public static String mimeToCodec(String mime) {
        switch (mime) {
            case "audio/ffmpeg": return "aac";
            case "audio/mpeg": return "mp3";
            case "audio/mp4a-latm": return "aac";
            default: return null;
        }
    }

    public final void drainInput() {
        while (!finished) {
            // With no track selected, sends one zero-length end-of-stream frame and marks the
            // worker finished.
            if (trackIndex < 0) {
                onAudioFrame(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                finished = true;
                return;
            }
            int sampleSize = decoder.readSampleData(buffer, 0);

            long pts = decoder.getSampleTime();

            // A negative size means no sample was read; nothing is queued, but the extractor still
            // advances.
            if (sampleSize >= 0)
                audio.queueInputBuffer(buffer, 0, sampleSize, pts, decoder.getSampleFlags());

            if (!decoder.advanceSample()) {
                return;
            }
        }
    }

    public void run() {
        drainInput();
    }

    /**
     * Each field is nulled after it is freed, so a second call does nothing; errors are logged and
     * not thrown.
     */
    public void release() {
        try {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
            if (audio != null) {
                audio.stop();
                audio.release();
                audio = null;
            }
        }catch (Exception e){
            MediaLog.logDebug("AudioSimpleDecoder","AudioCopyWorker release error!");
        }
    }

    /**
     * Returns true both when decoding is ready and when no track exists, so run then only signals
     * end of stream. Returns false for a missing format, an unmapped codec or any exception.
     */
    public boolean setUp() {
        try {
            decoder = new TrackExtractor(XiaomiOppoRules.matchesAnyRule());
            decoder.setDataSource2(path);
            trackIndex = AudioTrackSelector.selectCachedTrack(decoder);
            if(trackIndex < 0){
                return true;
            }
            MediaFormat format = decoder.getTrackFormat(trackIndex);
            if (format == null) {
                return false;
            }
            audio = createAudio(format, sampleRate, channels);
            if (audio == null) {
                return false;
            }
            // Uses 0x10000 bytes, 64 KiB, when the format gives no maximum input size.
            int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE) ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 0x10000;
            buffer = ByteBuffer.allocateDirect(capacity).order(ByteOrder.nativeOrder());
            return true;
        } catch (Exception e) {
            Log.d("AudioSimpleDecoder","AudioReencodeUltraWorker setUp with Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * Reached from the decoder for each decoded frame and from drainInput for the end-of-stream
     * marker.
     */
    @Override
    public void onAudioFrame(long buffer, int length, long timeStampUs, int flags) {
        if (listener != null) {
            listener.onFrame(buffer, length, timeStampUs, flags);
        }
    }

    /**
     * Passes the decoder-reported rate and channels as the listener's input values, paired with
     * the output values from createAudio.
     */
    @Override
    public void onAudioOutputFormatChange(int sampleRate, int channels) {
        if (listener != null) {
            listener.onOutputFormatChanged(sampleRate, channels, outSampleRate, outChannels);
        }
    }
}
