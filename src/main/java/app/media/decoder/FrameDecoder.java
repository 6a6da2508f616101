/*
 * Contract for decoders that open a file of indexed frames, report its size, frame count and
 * duration, and upload a chosen frame to a GL texture.
 */
package app.media.decoder;

public interface FrameDecoder {

    void seekToFrame(int frameIndex);

    boolean open(String file);

    int getFrameCount();

    void uploadToTexture(int type, int texture);

    int getDuration();

    int getHeight();

    int getWidth();

    void release();
}
