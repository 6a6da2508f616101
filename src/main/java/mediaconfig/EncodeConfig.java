package mediaconfig;

/** Settings of the video encoder of one export: codec, size, bit rate, frame rate, key frame interval, duration (us). */
public class EncodeConfig {

    public final String mimeType;
    public final String codecName;
    public final int width;
    public final int height;
    public final int bitRate;
    public final int frameRate;
    public final int iFrameInterval;
    public final long durationUs;
    public final boolean hardwareEncode;
    /** The software encoder is taken when hardware encoding is off. */
    public final boolean forceSoftEncode;
    public final int rotation;
    public final boolean mirror;

    public EncodeConfig(String mimeType, String codecName, int width, int height, int bitRate, int frameRate,
                        int iFrameInterval, long durationUs, boolean hardwareEncode, int rotation, boolean mirror) {
        this.mimeType = mimeType;
        this.codecName = codecName;
        this.width = width;
        this.height = height;
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
        this.durationUs = durationUs;
        this.hardwareEncode = hardwareEncode;
        this.forceSoftEncode = !hardwareEncode;
        this.rotation = rotation;
        this.mirror = mirror;
    }
}
