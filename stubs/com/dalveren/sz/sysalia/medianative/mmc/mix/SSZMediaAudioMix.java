package com.dalveren.sz.sysalia.medianative.mmc.mix;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * JVM replacement for the SDK's native mixer: each track's PCM is queued, and output sums the tracks
 * sample by sample (each scaled by its volume, 0-100), as far as every live track has data.
 * Loudness matching and voice effects are the engine's and are not applied.
 */
public class SSZMediaAudioMix implements ISSZMediaAudioMixer {

    private static final class Track {
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        int volume;
        boolean ended;

        Track(int volume) {
            this.volume = volume;
        }
    }

    private final List<Track> tracks = new ArrayList<>();

    @Override
    public synchronized void addAudio(int volume, int speed, int durationMs) {
        tracks.add(new Track(volume));
    }

    @Override
    public void configure(int sampleRate, int channels) {
    }

    @Override
    public synchronized void queueInputBuffer(ByteBuffer buffer, int offset, int length, int track) {
        Track t = track(track);
        if (t == null) return;
        if (buffer == null || length <= 0) {
            t.ended = true;
            return;
        }
        ByteBuffer src = buffer.duplicate();
        for (int i = 0; i < length && offset + i < src.capacity(); i++) t.pending.write(src.get(offset + i));
    }

    @Override
    public void queueInputDirectAddress(long address, int length, int track) {
    }

    @Override
    public synchronized int queueOutputBuffer(ByteBuffer out, int offset) {
        int ready = Integer.MAX_VALUE;
        boolean allEnded = true;
        for (Track t : tracks) {
            if (!t.ended || t.pending.size() > 0) allEnded = false;
            if (!t.ended) ready = Math.min(ready, t.pending.size());
        }
        if (tracks.isEmpty() || allEnded) return END_OF_STREAM;
        if (ready == Integer.MAX_VALUE) {
            for (Track t : tracks) ready = Math.min(ready == Integer.MAX_VALUE ? t.pending.size() : ready, t.pending.size());
        }
        ready = Math.min(ready, out.capacity() - offset) & ~1;
        if (ready <= 0) return 0;
        int[] sum = new int[ready / 2];
        for (Track t : tracks) {
            byte[] data = t.pending.toByteArray();
            int n = Math.min(ready, data.length) & ~1;
            ByteBuffer pcm = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < n / 2; i++) sum[i] += pcm.getShort(2 * i) * t.volume / 100;
            t.pending.reset();
            t.pending.write(data, n, data.length - n);
        }
        // The output goes after the caller's limit (its unconsumed bytes); the caller moves the limit past it.
        ByteBuffer dst = out.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        dst.limit(dst.capacity());
        for (int i = 0; i < sum.length; i++) {
            dst.putShort(offset + 2 * i, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum[i])));
        }
        return ready;
    }

    @Override
    public synchronized int getCachedSize(int track) {
        Track t = track(track);
        return t == null ? 0 : t.pending.size();
    }

    @Override
    public synchronized void flush(int track) {
        Track t = track(track);
        if (t != null) {
            t.pending.reset();
            t.ended = false;
        }
    }

    @Override
    public synchronized void setVolume(int track, int volume) {
        Track t = track(track);
        if (t != null) t.volume = volume;
    }

    @Override
    public void setBgmLoudness(float loudness) {
    }

    @Override
    public void setVideoLoudness(float loudness) {
    }

    @Override
    public void setVoiceEffect(int track, int voiceType) {
    }

    @Override
    public synchronized void release() {
        tracks.clear();
    }

    private Track track(int index) {
        return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }
}
