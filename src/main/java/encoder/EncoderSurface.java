package encoder;

/**
 * The EGL surface a video encoder is fed through (a codec's input Surface, or an off-screen
 * pbuffer for the soft encoder): created and made current on the render thread, each frame handed
 * on with its presentation time, released at the end.
 */
public interface EncoderSurface {

    /** Creates the EGL surface; false when there is no target or the core already has one. */
    boolean create();

    boolean makeCurrent();

    /** Hands the drawn frame on with its presentation time in microseconds. */
    boolean setPresentationTime(long presentationTimeUs);

    void release();
}
