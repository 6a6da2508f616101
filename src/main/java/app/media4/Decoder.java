/*
 * Decoder contract: get an input buffer, queue it filled, release.
 */
package app.media4;

public interface Decoder {
    int queueInputBuffer(DecoderInputBuffer buffer);
    DecoderInputBuffer getInputBuffer();
    void release();
}
