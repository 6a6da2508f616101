/*
 * Mixes PCM from several AudioProducer tracks through a native mixer and pushes the mixed bytes
 * into a MediaConsumer, advancing a clock by how many bytes the consumer accepts. setup must run
 * first: it creates the mixer, registers every producer as a mixer track in list order, configures
 * 44.1 kHz stereo, sets up the consumer and allocates the output buffer. Producers feed data back
 * through queueInput or queueInputAddress. Each getPresentationTime call tops up producers whose
 * mixer cache is low, then drains one batch of mixer output into the consumer. The clock runs from
 * 0 to durationUs and is reported with startOffsetUs added; repeat mode wraps it to 0.
 */
package app.media3;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.medianative.common.SSZMediaNativeUtils;
import com.dalveren.sz.sysalia.medianative.mmc.mix.ISSZMediaAudioMixer;
import com.dalveren.sz.sysalia.medianative.mmc.mix.SSZMediaAudioMix;
import com.dalveren.sz.sysalia.medianative.mmc.mix.SSZMediaMmcAudioMixer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.featureflags.FeatureFlags;
import app.log3.MediaLog;

public class AudioComposer implements AudioStream2 {
    private static final String TAG = "SSZAudioComposer";
    public final List<AudioProducer> producers = new ArrayList<>();
    /**
     * Last volume set per track, keyed by producer index in setup and by position in setVolume;
     * setTrackMute restores values from here.
     */
    public final SparseIntArray volumes = new SparseIntArray();
    /**
     * Playback clock relative to startOffsetUs, advanced in consumeOutput by the duration of the
     * bytes the consumer took.
     */
    public long currentTimeUs = 0;
    public MediaConsumer consumer;
    public long durationUs;
    /**
     * Holds mixed PCM not yet accepted by the consumer between position and limit; allocated only
     * when the consumer's setup succeeds.
     */
    public ByteBuffer outputBuffer;
    public long startOffsetUs;
    /**
     * Set by setup; when true the clock wraps to 0 at durationUs instead of stopping there.
     */
    public boolean repeat = false;
    public ISSZMediaAudioMixer mixer;
    public final ComposerConfig config;

    // builds the composer from a consumer, a start offset and a duration
    public AudioComposer(MediaConsumer consumer, long offsetMs, long lengthMs,
            AudioProducer... audioProducers) {
        // Type 101 is not 100, so this path may use the MMC mixer when the feature flag allows it.
        this(consumer, new ComposerConfig(101, offsetMs, lengthMs), audioProducers);
    }

    public AudioComposer(MediaConsumer consumer, @NonNull ComposerConfig config,
            AudioProducer... audioProducers) {
        this.consumer = consumer;
        this.config = config;
        Collections.addAll(this.producers, audioProducers);
        // Example: durationMs 5000 gives durationUs 5,000,000, and startMs 1500 gives
        // startOffsetUs 1,500,000.
        durationUs = TimeUnit.MILLISECONDS.toMicros(config.durationMs);
        startOffsetUs = TimeUnit.MILLISECONDS.toMicros(config.startMs);
    }

    @Override
    public void seekTo(long seekUs) {
        // seekUs is taken relative to the start offset, since reported times add startOffsetUs to
        // currentTimeUs; rewinding every producer lets them refill from the new clock on the next
        // getPresentationTime.
        currentTimeUs = seekUs;
        MediaLog.logDebug(TAG, "seekTo in composer, mProducerList.size = " + producers.size());
        for (int i = 0; i < producers.size(); i++) {
            producers.get(i).rewind();
        }
    }

    @Override
    public void queueInput(ByteBuffer buffer, long presentationTimeUs, int flag) {
        if (mixer != null) {
            // Offset is always 0 and size is the buffer's whole capacity, not its remaining bytes;
            // a null buffer is passed with size 0, and the timestamp is not forwarded.
            mixer.queueInputBuffer(buffer, 0, buffer == null ? 0 : buffer.capacity(), flag);
        }
    }

    @Override
    public long getPresentationTime() {
        // At the end of the range, a nonzero consumer status gets a null consume call and the end
        // time is returned at once without mixing; otherwise the clock wraps or clamps and the
        // consumer is flushed.
        if (currentTimeUs >= durationUs) {
            if (consumer.getStatus() != 0) {
                consumer.consume(null, 0, 0, currentTimeUs);
                return (durationUs + startOffsetUs);
            }
            currentTimeUs = (repeat ? 0 : durationUs);
            consumer.flush();
        }
        if (producers.size() > 0 && (consumer.isReady())) {
            for (int i = 0; i < producers.size(); i++) {
                final AudioProducer producer = producers.get(i);
                // Only producers whose mixer cache holds at most 8192 bytes are asked for more
                // data, at the absolute time startOffsetUs plus currentTimeUs; fuller tracks are
                // left alone.
                if (mixer != null && mixer.getCachedSize(producer.getIndex()) <= 8192) {
                    producer.setPosition(startOffsetUs + currentTimeUs);
                }
            }
        }
        // Returns -1 when nothing was drained, which happens when the mixer is missing or reports
        // end of stream.
        if (consumeOutput()) {
            return (currentTimeUs + startOffsetUs);
        }
        return -1;
    }

    @Override
    public void setTrackMute(int position, boolean isMute) {
        if (mixer != null) {
            if (isMute) {
                // Muting writes volume 0 to the mixer but leaves volumes untouched, so unmuting
                // restores the last stored value; a position never stored reads back as 0 from
                // SparseIntArray.
                mixer.setVolume(position, 0);
            } else {
                mixer.setVolume(position, volumes.get(position));
            }
        }
    }

    @Override
    public void applyLoudness(AudioProducer producerContext) {
        if (producerContext == null) {
            return;
        }
        // Uses the producer's own index, unlike setup, which uses list position; indices other
        // than 1 and 2 change nothing.
        if (producerContext.getIndex() == 1 && mixer != null) {
            float value = producerContext.getLoudness(0);
            mixer.setBgmLoudness(value);
        }
        if (producerContext.getIndex() == 2 && mixer != null) {
            float value = producerContext.getLoudness(0);
            // A loudness of 0 is replaced with -28 here, while setup instead skips setting video
            // loudness when it is 0.
            mixer.setVideoLoudness(value == 0 ? -28 : value);
        }
    }

    @Override
    public void flush(int index) {
        MediaLog.logDebug(TAG, "notify flush index:" + index);
        if (consumer != null) {
            consumer.flush();
        }
        if (mixer != null) {
            mixer.flush(index);
        }
        // The consumer and mixer track are flushed even when index is out of range; only the
        // producer lookup is bounds-checked.
        if (index >= 0 && index < producers.size()) {
            final AudioProducer producerContext = producers.get(index);
            if (producerContext != null) {
                producerContext.flush();
            }
        }
    }

    @Override
    public boolean setup(boolean isRepeat) {
        MediaLog.logDebug(TAG, "setup repeatMode:" + isRepeat);
        // Returns false without creating a mixer when there is nothing to mix or nowhere to send
        // it.
        if (consumer == null || producers.size() == 0) {
            MediaLog.logVerbose(TAG, "setUp failed, mConsumer = " + consumer);
            return false;
        }
        repeat = isRepeat;
        mixer = createMixer();
        int maxDuration = 0;
        for (int i = 0; i < producers.size(); i++) {
            AudioProducer producerContext = producers.get(i);
            // Each addAudio call registers the next mixer track, so mixer track numbers follow
            // list positions; the track duration is cast to int.
            mixer.addAudio(producerContext.getVolume(), 100, (int) producerContext.getDuration());
            producerContext.prepare();
            // List positions 1 and 2 get background and video loudness plus volume, the same roles
            // applyLoudness assigns to producer indices 1 and 2.
            if (i == 1) {
                mixer.setBgmLoudness(producerContext.getLoudness(0));
                mixer.setVolume(1, producerContext.getVolume());
            }
            if (i == 2) {
                float value = producerContext.getLoudness(0);
                if (value != 0) {
                    mixer.setVideoLoudness(value);
                }
                mixer.setVolume(2, producerContext.getVolume());
            }
            maxDuration = (int) Math.max(producerContext.getDuration(), maxDuration);
            volumes.put(producerContext.getIndex(), producerContext.getVolume());
        }
        // Configured only after all tracks are added: 44100 Hz, 2 channels.
        mixer.configure(44100, 2);
        for (int i = 0; i < producers.size(); i++) {
            // Position 1 gets no voice effect; every other track gets its producer's effect.
            if (i != 1) {
                mixer.setVoiceEffect(i, producers.get(i).getVoiceEffect());
            }
        }
        boolean consumerSetupResult = consumer.setup();
        MediaLog.logDebug(TAG,
                "mConsumer setup, mProducerList.size = " + producers.size() + ",consumerOk = "
                        + consumerSetupResult);
        if (consumerSetupResult) {
            // Direct 256 KiB buffer; setting position and limit to 0 marks it empty, so the first
            // consumeOutput lets the mixer write from offset 0.
            outputBuffer = ByteBuffer.allocateDirect(256 * 1024);
            outputBuffer.position(0);
            outputBuffer.limit(0);
        }
        // The mixer stays created even when consumer setup fails; release frees it.
        return consumerSetupResult;
    }

    @Override
    public void queueInputAddress(long address, int offset, long presentationTimeUs, int flag) {
        if (mixer != null) {
            // Forwards a native memory address and offset; the timestamp is not passed on.
            mixer.queueInputDirectAddress(address, offset, flag);
        }
    }

    @Override
    public void setVoiceEffectType(int trackIndex, int voiceType) {
        MediaLog.logDebug(TAG,
                "setSolviRioType index:" + trackIndex + ", type:" + voiceType);
        if (mixer != null) {
            mixer.setVoiceEffect(trackIndex, voiceType);
        }
    }

    public final ISSZMediaAudioMixer createMixer() {
        ISSZMediaAudioMixer mixer;
        // The MMC mixer is chosen only when its feature flag is on and the config type is not 100;
        // type 100 always gets SSZMediaAudioMix.
        if (FeatureFlags.isMmcMixerEnabled() && config.type != 100) {
            mixer = new SSZMediaMmcAudioMixer();
            MediaLog.logInfo(TAG, "SSZAudioComposer use SSZMediaMmcAudioMixer");
        } else {
            mixer = new SSZMediaAudioMix();
            MediaLog.logInfo(TAG, "SSZAudioComposer use SSZMediaAudioMix");
        }
        return mixer;
    }

    public final boolean consumeOutput() {
        if (mixer == null) {
            MediaLog.logDebug(TAG, "doConsume  but mixer is null!");
            return false;
        }
        // The mixer appends new output after any leftover bytes, starting at the current limit; -4
        // signals end of stream.
        int outputSize = mixer.queueOutputBuffer(outputBuffer, outputBuffer.limit());
        if (outputSize == -4) {
            MediaLog.logDebug(TAG, "doConsume outputSize is SSZMediaAudioMix.END_OF_STREAM return false!");
            return false;
        }
        outputBuffer.limit(outputBuffer.limit() + outputSize);
        int bytesWrite = outputBuffer.remaining();
        int nextWrite = consumer.consume(
                outputBuffer, outputBuffer.position(), bytesWrite, currentTimeUs);
        // A negative result from the consumer is treated as all bytes taken.
        if (nextWrite < 0) {
            nextWrite = bytesWrite;
        }
        // Converts consumed bytes to microseconds. Example: 4096 bytes at 2 channels, 2 bytes per
        // sample and 44100 Hz is 4096 / 176400 s, which truncates to 23219 µs.
        long presentationTimeUs = (long) (nextWrite * 1000f
                / (consumer.getChannelCount() * consumer.getBytesPerSample()
                * consumer.getSampleRate()) * 1000f);
        currentTimeUs += presentationTimeUs;
        // Unaccepted bytes move to the front so the next mixer write appends after them. Example:
        // bytesWrite 4096 and nextWrite 3000 leave 1096 bytes at offset 0 with limit 1096.
        if (nextWrite < bytesWrite) {
            int remaining = bytesWrite - nextWrite;
            SSZMediaNativeUtils.directBufferMoveData(outputBuffer, outputBuffer.position() + nextWrite, remaining, 0);
            outputBuffer.position(0);
            outputBuffer.limit(remaining);
        } else {
            outputBuffer.position(0);
            outputBuffer.limit(0);
        }
        return true;
    }

    @Override
    public void release() {
        // Releases and drops every producer, then the consumer and mixer; with mixer null, the
        // mixer-guarded methods do nothing afterwards.
        for (int i = 0; i < producers.size(); i++) {
            AudioProducer producerContext = producers.get(i);
            producerContext.release();
        }
        producers.clear();
        if (consumer != null) {
            consumer.release();
            consumer = null;
        }
        if (mixer != null) {
            mixer.release();
            mixer = null;
        }
        MediaLog.logInfo(TAG, "SSZAudioComposer released");
    }

    @Override
    public void setVolume(int position, int volume) {
        MediaLog.logDebug(TAG, "setVolume  index:" + position + ", volume:" + volume);
        // Calls before setup are dropped, as the volume is stored only once a mixer exists.
        if (mixer != null) {
            mixer.setVolume(position, volume);
            volumes.put(position, volume);
        }
    }

    @Override
    public void flush() {
        MediaLog.logDebug(TAG, "notify flush");
        if (consumer != null) {
            consumer.flush();
        }
        // Flushes every mixer track and producer by list position, after telling the consumer to
        // flush.
        for (int i = 0; i < producers.size(); i++) {
            if (mixer != null) {
                mixer.flush(i);
            }
            AudioProducer producerContext = producers.get(i);
            if (producerContext != null) {
                producerContext.flush();
            }
        }
    }

    @Override
    public void addProducer(AudioProducer producer) {
        producers.add(producer);
    }

    @Override
    public float getProgress() {
        // Fraction of the range played; with durationUs 0 the float division yields NaN or
        // infinity instead of throwing.
        return (float) currentTimeUs / durationUs;
    }

    @Override
    public boolean isEnded() {
        // Only non-repeat mode reports ended here. In repeat mode time wraps, so this returns false.
        if (!repeat && currentTimeUs >= durationUs) {
            return true;
        }
        return false;
    }

    /**
     * Setup values for a composer: type selects the mixer (100 forces SSZMediaAudioMix), and
     * startMs and durationMs give the time range in milliseconds.
     */
    public static class ComposerConfig {
        public int type;
        public long startMs;
        public long durationMs;

        public ComposerConfig(int type, long startMs, long durationMs) {
            this.type = type;
            this.startMs = startMs;
            this.durationMs = durationMs;
        }
    }
}
