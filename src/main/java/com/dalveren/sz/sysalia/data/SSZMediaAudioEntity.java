package com.dalveren.sz.sysalia.data;

/**
 * The SSZMediaAudioEntity values that its callers set and read.
 */
public class SSZMediaAudioEntity {

    private String audioPath;
    private long duration;
    private float loudness;
    private long silenceAudioDuration;
    private String silenceAudioPath;
    private float volume = 1.0f;

    public SSZMediaAudioEntity(String audioPath) {
        this.audioPath = audioPath;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getLoudness() {
        return loudness;
    }

    public void setLoudness(float loudness) {
        this.loudness = loudness;
    }

    public long getSilenceAudioDuration() {
        return silenceAudioDuration;
    }

    public void setSilenceAudioDuration(int silenceAudioDuration) {
        this.silenceAudioDuration = silenceAudioDuration;
    }

    public void setSilenceAudioDuration(long silenceAudioDuration) {
        this.silenceAudioDuration = silenceAudioDuration;
    }

    public String getSilenceAudioPath() {
        return silenceAudioPath;
    }

    public void setSilenceAudioPath(String silenceAudioPath) {
        this.silenceAudioPath = silenceAudioPath;
    }
}
