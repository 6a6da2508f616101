package effect;

/** A video decoder that renders frames by time (us) into the render pipeline's texture. */
public interface FrameDecoder {

    boolean init();

    void seek(long timeUs);

    void decode(long timeUs);

    boolean hasFrame(long timeUs);

    void release();

    /** Frees the decoded output (the texture side) before release. */
    void releaseOutput();

    /** Moves to the time, seeking only when the frame there is not decoded yet. */
    default void skipTo(long timeUs) {
        FrameSkipper.skipTo(this, timeUs);
    }

    /** Asks for the frame at the time. */
    default void requestFrame(long timeUs) {
        decode(timeUs);
    }
}
