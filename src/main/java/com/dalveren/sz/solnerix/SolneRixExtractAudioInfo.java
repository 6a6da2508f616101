/*
 * Holds one audio extraction result: file path, sample rate, channel count, sample format,
 * bitrate, duration and cost time. Instances are the values stored in SolneRixExportInfo's audio
 * map, and toString prints every field.
 */
package com.dalveren.sz.solnerix;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class SolneRixExtractAudioInfo {
    public String path;

    public int sampleRate;

    public int channels;

    public int sampleFormat;

    public int bitrate;

    public int duration;

    public int costTime;

    @NonNull
    @Override
    public String toString() {
        return "SolneRixExtractAudioInfo{" +
                "path='" + path + "'" +
                ", sampleRate=" + sampleRate +
                ", channels=" + channels +
                ", sampleFormat=" + sampleFormat +
                ", bitrate=" + bitrate +
                ", duration=" + duration +
                ", costTime=" + costTime +
                "}";
    }
}
