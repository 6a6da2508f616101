package mediaconfig;

import color.ClearColor;

/**
 * Settings of one render / decode run: output size, frame rate, duration (us), the clear colour and which
 * tracks are on. The flags below the constructor are switched by the players and decoders while it runs.
 */
public class DecodeConfig {

    public int width;
    public int height;
    public int frameRate;
    public long durationUs;
    public long endTime;
    public ClearColor clearColor;
    public boolean videoEnabled;
    public boolean audioEnabled;
    public boolean fastMode;
    public boolean paused;
    public boolean loop;
    public boolean keepRenderer;
    public boolean keepTextures;
    public boolean performanceMode;

    public DecodeConfig(int width, int height, int frameRate, long durationUs, ClearColor clearColor,
                        boolean videoEnabled, boolean audioEnabled, boolean fastMode) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.durationUs = durationUs;
        this.endTime = durationUs;
        this.clearColor = clearColor == null ? ClearColor.DEFAULT : clearColor;
        this.videoEnabled = videoEnabled;
        this.audioEnabled = audioEnabled;
        this.fastMode = fastMode;
    }
}
