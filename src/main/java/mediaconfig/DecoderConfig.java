package mediaconfig;

import chat.texture.TextureDecoder;

/**
 * One video clip's decode settings: its file, the trim window inside the file (startUs..endUs) and
 * its place on the timeline (timelineStartUs..timelineEndUs), whether it loops or is silent, the
 * decoder thread choice, an optional per-frame texture processor and the input transform index the
 * decoded frames are handed on with. The decoders update the window and duration once the file's
 * metadata is read.
 */
public class DecoderConfig {
    public String path;
    public long startUs;
    public long endUs;
    public long timelineStartUs;
    public long timelineEndUs;
    public long durationUs;
    public boolean useDecoderThread;
    public boolean loop;
    public boolean silent;
    public boolean preload;
    public TextureDecoder frameProcessor;
    public int inputTransform;
    public boolean forceCompatExtractor;
    public boolean useSoftwareDecoder;

    public DecoderConfig(String path, long startUs, long endUs, long timelineStartUs, long timelineEndUs,
                         boolean useDecoderThread, boolean loop, boolean silent,
                         TextureDecoder frameProcessor, boolean preload) {
        this.path = path;
        this.startUs = startUs;
        this.endUs = endUs;
        this.timelineStartUs = timelineStartUs;
        this.timelineEndUs = timelineEndUs;
        this.useDecoderThread = useDecoderThread;
        this.loop = loop;
        this.silent = silent;
        this.frameProcessor = frameProcessor;
        this.preload = preload;
    }
}
