package codec;

/** A media worker's audio encoder: how many frames it has encoded, and its release. */
public interface AudioEncoder {
    int getEncodedCount();

    void release();
}
