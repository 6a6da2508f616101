package com.dalveren.sz.sysalia.medianative.mmc;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * JVM replacement for the SDK's native audio processor (mmcafx is not rebuilt): speed change of 16-bit
 * PCM by linear resampling, and a momentary loudness (dB of the last chunk's RMS) when analysis is on.
 */
public class SSZMediaAudioProcessor {

    private int channels = 2;
    private float speed = 1f;
    private double position;
    private boolean analyse;
    private float momentary = -70f;

    public void configure(int sampleRate, int channelCount) {
        channels = Math.max(1, channelCount);
        position = 0;
    }

    public void setSpeed(float speed) {
        this.speed = speed > 0 ? speed : 1f;
    }

    public void setCloudAnalysizeEnable(boolean enable) {
        analyse = enable;
    }

    public float getCloudMonentary() {
        return momentary;
    }

    /** Processes length bytes of input at inOffset into out at outOffset; returns the bytes written. */
    public int queueInBuffer(ByteBuffer in, int inOffset, int length, ByteBuffer out, int outOffset) {
        if (in == null || length <= 0) return 0;
        ShortFrames src = new ShortFrames(in, inOffset, length, channels);
        if (analyse) momentary = loudness(src);
        if (out == null) return 0;
        ByteBuffer dst = out.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int frames = src.frames();
        int written = 0;
        short[] copy = src.copy();
        while (position < frames - 1) {
            int i = (int) position;
            double f = position - i;
            int at = outOffset + written;
            if (at + 2 * channels > dst.capacity()) break;
            for (int c = 0; c < channels; c++) {
                double v = copy[i * channels + c] * (1 - f) + copy[(i + 1) * channels + c] * f;
                dst.putShort(at + 2 * c, (short) Math.round(v));
            }
            written += 2 * channels;
            position += speed;
        }
        position = Math.max(0, position - (frames - 1));
        return written;
    }

    /** A native address cannot be read on the JVM: nothing is processed. */
    public int queueInputAddress(long address, int offset, int length, ByteBuffer out, int outOffset) {
        return 0;
    }

    public void release() {
        position = 0;
    }

    private static float loudness(ShortFrames src) {
        short[] s = src.copy();
        if (s.length == 0) return -70f;
        double sum = 0;
        for (short v : s) sum += (v / 32768.0) * (v / 32768.0);
        double rms = Math.sqrt(sum / s.length);
        return rms <= 0 ? -70f : (float) Math.max(-70, 20 * Math.log10(rms));
    }

    private static final class ShortFrames {
        final ByteBuffer buffer;
        final int offset;
        final int length;
        final int channels;

        ShortFrames(ByteBuffer buffer, int offset, int length, int channels) {
            this.buffer = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            this.offset = offset;
            this.length = Math.min(length, buffer.capacity() - offset);
            this.channels = channels;
        }

        int frames() {
            return length / (2 * channels);
        }

        short[] copy() {
            short[] out = new short[frames() * channels];
            for (int i = 0; i < out.length; i++) out[i] = buffer.getShort(offset + 2 * i);
            return out;
        }
    }
}
