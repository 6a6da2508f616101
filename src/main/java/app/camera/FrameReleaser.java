/*
 * Lets a frame consumer return a byte buffer to its producer.
 */
package app.camera;

/** 使用完再还给camera **/
public interface FrameReleaser {
    void release(byte[] frame);
}
