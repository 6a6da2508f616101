package effect;

/** How a frame decoder skips to a time by default: it seeks there unless that frame is already decoded. */
public final class FrameSkipper {

    private FrameSkipper() {
    }

    public static void skipTo(FrameDecoder decoder, long timeUs) {
        if (!decoder.hasFrame(timeUs)) {
            decoder.seek(timeUs);
        }
    }
}
