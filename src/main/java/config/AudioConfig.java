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
    public boolean useFfmpegFallback;
}
