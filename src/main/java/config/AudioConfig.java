package config;

/**
 * The AudioConfig values that its callers set and read.
 */
public class AudioConfig {

    public int audioProfile;
    public int b;
    public int bitRate;
    public int bitrate;
    public int c;
    public int channelCount;
    public int channels;
    public int d;
    public long durationUs;
    public int sampleFormat;
    public int sampleRate;
    public int bytesPerSample = 2;
    public boolean useFfmpegFallback;

    public AudioConfig() {
    }

    /** PCM of the given rate, channels and bytes per sample. */
    public AudioConfig(int sampleRate, int channelCount, int bytesPerSample) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bytesPerSample = bytesPerSample;
    }

    /** The audio an encoder writes: rate, channels, sample format and bit rate. */
    public AudioConfig(int sampleRate, int channelCount, int sampleFormat, int bitRate) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.sampleFormat = sampleFormat;
        this.bitRate = bitRate;
    }

    /** The audio track of an export: rate, channels, bit rate, AAC profile and duration (us). */
    public AudioConfig(int sampleRate, int channelCount, int bitRate, int audioProfile, long durationUs) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitRate = bitRate;
        this.audioProfile = audioProfile;
        this.durationUs = durationUs;
    }

    /** The recorder's audio by default: AAC at 44.1 kHz, mono, 16-bit, 64 kbit/s (as the camera's). */
    public static class Builder {
        public AudioConfig build() {
            AudioConfig config = new AudioConfig(44100, 1, 2);
            config.channels = 1;
            config.bitRate = 64000;
            return config;
        }
    }
}
