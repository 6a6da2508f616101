package processor;

/**
 * Receives the body of each core-server frame of its command.
 */
public interface BytesProcessor {

    void onBytes(byte[] data, int length);

    void onRawBytes(byte[] data, int length);
}
