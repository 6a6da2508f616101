/*
 * Minimal contract for finishing an encoding stream and freeing its encoder.
 */
package audio.encoder;

public interface AudioEncoder {
    void release();
    int signalEndOfStream();
}
