package com.dalveren.sz.sysalia.medianative.mmc.mix;

import java.nio.ByteBuffer;

/** The audio mixer the composer drives: one input slot per added track, mixed 16-bit PCM out. */
public interface ISSZMediaAudioMixer {

    int END_OF_STREAM = -4;

    void addAudio(int volume, int speed, int durationMs);

    void configure(int sampleRate, int channels);

    void queueInputBuffer(ByteBuffer buffer, int offset, int length, int track);

    void queueInputDirectAddress(long address, int length, int track);

    int queueOutputBuffer(ByteBuffer out, int offset);

    int getCachedSize(int track);

    void flush(int track);

    void setVolume(int track, int volume);

    void setBgmLoudness(float loudness);

    void setVideoLoudness(float loudness);

    void setVoiceEffect(int track, int voiceType);

    void release();
}
