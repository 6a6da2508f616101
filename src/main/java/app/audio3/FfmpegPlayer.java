/*
 * Wraps an FFmpeg decoder behind the AudioPlayer contract. prepare selects a track through
 * TrackExtractor and AudioTrackSelector and reads its channel count, sample rate and PCM encoding.
 * It then builds the decoder with that same format and starts an output buffer holding about 1024
 * ms of PCM. Each pump feeds at most one compressed sample while less than 128 ms of PCM is
 * pending, then writes pending PCM out. endOfInput is the only end flag: it is set when the
 * extractor runs out, cleared by seekTo, and cleared again right after a looping rewind.
 */
package app.audio3;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.dalveren.sz.ffmpeg.SZFfmpegAudio;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.TimeUnit;

import aac.AudioTrackSelector;
import app.log3.MediaLog;
import app.dorrano.XiaomiOppoRules;
import media.track.TrackExtractor;

/**
 * Decodes AAC or MP3 through the FFmpeg wrapper. Decoded frames arrive in onAudioFrame and go
 * straight to an audio.player.AudioPlayer created in prepare.
 */
public class FfmpegPlayer implements SZFfmpegAudio.ISZFfmpegAuidoCallback, app.audio3.AudioPlayer {
    public final String path;
    public final AudioMediaPlayer.PlayerListener listener;
    public TrackExtractor extractor;
    public SZFfmpegAudio ffmpegAudio;
    public int trackIndex;

    /**
     * Direct, native-order buffer reused for every sample, sized from KEY_MAX_INPUT_SIZE or 64
     * KiB.
     */
    public ByteBuffer inputBuffer;
    public audio.player.AudioPlayer processor;

    /**
     * Computed as if samples were 2 bytes, whatever pcmEncoding holds; e.g. 44100 Hz stereo gives
     * 2*2*44100/1000 = 176 after integer division.
     */
    public int bytesPerMillisecond;


    /**
     * Stays -1 until prepare reads the track format.
     */
    public int channelCount = -1;
    public int sampleRate;
    public int pcmEncoding = -1;

    /**
     * Output copies the input format, and the decoder is asked for the same rate and channels.
     */
    public int outputChannels = -1;
    public int outputSampleRate;
    public int outputPcmEncoding = -1;

    public boolean looping;
    public boolean endOfInput = false;

    public FfmpegPlayer(String dataSource, AudioMediaPlayer.PlayerListener playerListener, boolean looping) {
        this.path = dataSource;
        this.listener = playerListener;
        this.looping = looping;
    }

    /**
     * Resets the output first so PCM buffered from the old position is dropped. Position is in ms,
     * e.g. 2500 becomes 2,500,000 µs. onSeekComplete fires only when an extractor exists.
     */
    @Override
    public void seekTo(long position) {
        if (processor != null) {
            processor.reset();
        }
        if (extractor != null) {
            endOfInput = false;
            extractor.seekTo(TimeUnit.MILLISECONDS.toMicros(position), 0);
            if (listener != null) {
                listener.onSeekComplete();
            }
        }
    }

    /**
     * Every failure path, exceptions included, reports onError and returns false. The decoder is
     * created before the output, so a decoder failure leaves processor null.
     */
    @Override
    public boolean prepare() {
        try {
            extractor = new TrackExtractor(XiaomiOppoRules.matchesAnyRule());
            extractor.setDataSource2(path);
            trackIndex = AudioTrackSelector.selectCachedTrack(extractor);
            if (trackIndex < 0) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }

            MediaFormat trackFormat = extractor.getTrackFormat(trackIndex);
            if (trackFormat == null) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }
            channelCount = trackFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            // Tracks without a PCM encoding key are treated as 16-bit.
            pcmEncoding = trackFormat.containsKey(MediaFormat.KEY_PCM_ENCODING)
                    ? trackFormat.getInteger(MediaFormat.KEY_PCM_ENCODING)
                    : AudioFormat.ENCODING_PCM_16BIT;
            sampleRate = trackFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);

            outputChannels = channelCount;
            outputPcmEncoding = pcmEncoding;
            outputSampleRate = sampleRate;

            int inputSize = trackFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                    ? trackFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                    : 1024 * 64;
            inputBuffer = ByteBuffer.allocateDirect(inputSize).order(ByteOrder.nativeOrder());

            ffmpegAudio = createFfmpegAudio(trackFormat, outputSampleRate, outputChannels);
            if (ffmpegAudio == null) {
                if (listener != null) {
                    listener.onError();
                }
                return false;
            }

            bytesPerMillisecond = outputChannels * 2 * outputSampleRate / 1000;
            // The buffer is bytesPerMillisecond*1024 bytes, about one second, e.g. 176*1024 =
            // 180,224 bytes for 44100 Hz stereo.
            processor = new audio.player.AudioPlayer(outputSampleRate, outputChannels, bytesPerMillisecond * 1024);
            // Output starts playing here, so PCM written later is heard without another start
            // call.
            processor.play();
            return true;

        } catch (Exception e) {
            MediaLog.logDebug("SSZAudioFfmpegPlayer", "AudioReencodeUltraWorker setUp with Exception:" + e.getMessage());
            if (listener != null) {
                listener.onError();
            }
        }
        return false;
    }

    /**
     * At 176 bytes/ms the feed threshold is 176*128 = 22,528 pending bytes.
     */
    private static final int MAX_DECODED_MS = 128;

    /**
     * Needs a successful prepare, since processor is dereferenced without a check. Pending PCM is
     * written on every call, even when no input is fed.
     */
    @Override
    public void pump() {
        if (processor.getPendingBytes() < bytesPerMillisecond * MAX_DECODED_MS) {
            feedInput();
        }
        drainProcessor();
    }

    /**
     * Returns null when the mime has no codec name. The callback is set before start so every
     * decoded frame reaches onAudioFrame, and csd-0 setup data is passed when the track has it. If
     * start throws, the decoder is released and the error is rethrown to prepare's catch.
     */
    public final SZFfmpegAudio createFfmpegAudio(MediaFormat trackFormat, int sampleRate, int channels) throws IOException {
        String mimType = trackFormat.getString(MediaFormat.KEY_MIME);
        String codecType = mimeToCodec(mimType);
        if (TextUtils.isEmpty(codecType)) {
            return null;
        }
        SZFfmpegAudio e = new SZFfmpegAudio(codecType, sampleRate, channels);
        e.setCallback(this);

        ByteBuffer csdBuff = trackFormat.getByteBuffer("csd-0");
        if (csdBuff != null) {
            e.setInitialData(csdBuff);
        }
        try {
            e.start();
        } catch (Throwable t) {
            e.release();
            throw t;
        }
        return e;
    }

    /**
     * Reads one sample into inputBuffer. A negative size means nothing was read, so nothing is
     * queued, but the extractor still tries to advance.
     */
    public final void feedInput() {
        if (!endOfInput) {
            int size = extractor.readSampleData(inputBuffer, 0);
            // Taken before advanceSample, which moves the extractor to the next sample.
            long presentationTimeUs = extractor.getSampleTime();
            if (size >= 0) {
                ffmpegAudio.queueInputBuffer(inputBuffer, 0, size, presentationTimeUs, extractor.getSampleFlags());
            }
            boolean ended = !extractor.advanceSample();
            if (ended) {
                endOfInput = true;
                // When looping, the rewind clears endOfInput again, yet onInputEnded still fires
                // once per pass.
                if (looping) {
                    extractor.seekTo(0L, 0);
                    endOfInput = false;
                }
                if (listener != null) {
                    listener.onInputEnded();
                }
            }
        }
    }

    /**
     * A null mime makes the string switch throw NullPointerException, which prepare catches and
     * reports as an error; other types return null.
     */
    public static String mimeToCodec(String mime) {
        switch (mime) {
            case MediaFormat.MIMETYPE_AUDIO_AAC:
                return "aac";

            case MediaFormat.MIMETYPE_AUDIO_MPEG:
                return "mp3";
        }
        return null;
    }

    /**
     * Resets the output only when it is not playing, then always flushes the decoder, so
     * ffmpegAudio must exist.
     */
    @Override
    public void flush() {
        if (processor != null && processor.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            processor.reset();
        }
        ffmpegAudio.flush();
    }

    public final void drainProcessor() {
        if (processor != null) {
            processor.writePending();
        }
    }

    /**
     * Frees the extractor, then the decoder, then the output, nulling each. An exception in one
     * step skips the rest and is only logged.
     */
    @Override
    public void release() {
        try {
            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
            if (ffmpegAudio != null) {
                ffmpegAudio.stop();
                ffmpegAudio.release();
                ffmpegAudio = null;
            }
            if (processor != null) {
                processor.stop();
                processor.release();
                processor = null;
            }
        } catch (Exception e) {
            MediaLog.logDebug("SSZAudioFfmpegPlayer", "AudioCopyWorker release error!");
        }
    }

    /**
     * Reports the output's last written timestamp, which AudioMediaPlayer treats as microseconds.
     */
    @Override
    public long getCurrentPosition() {
        return processor.getLastWriteTime();
    }

    /**
     * Needs both exhausted input and an idle output, so the buffered tail plays before the pump
     * loop stops.
     */
    @Override
    public boolean isEnded() {
        return endOfInput && processor.isIdle();
    }

    @Override
    public void onAudioFrame(long startAddress, int size, long presentationTimeUs, int flags) {
        // Hands the decoded frame's native address, size and timestamp to the output.
        processor.writeDirect(startAddress, 0, size, presentationTimeUs);
    }

    /**
     * The format change is only logged; the output keeps the format fixed in prepare.
     */
    @Override
    public void onAudioOutputFormatChange(int sampleRate, int channelCount) {
        MediaLog.logDebug("ROWAN", "AudioOutputFormatChange:" + sampleRate + " channelCount:" + channelCount);
    }
}
