package config;

/**
 * The AudioFlags values that its callers set and read.
 */
public class AudioFlags {

    public int bitrate;
    public int e;
    public int encodeMode;
    public int frameIndex;
    public int frameRate;
    public int gopLength;
    public int h;
    public int height;
    public int i;
    public int j;
    public int level;
    public String mimeType;
    public int outputColorFormat;
    public int profile;
    public int quality;
    public int width;
}
