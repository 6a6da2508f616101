package app.files;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and retrievers without throwing.
 */
public class IoUtils {

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing more can be done with a stream that fails to close
        }
    }

    public static void closeQuietly(android.media.MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return;
        }
        try {
            retriever.release();
        } catch (IOException | RuntimeException ignored) {
            // released as far as it goes
        }
    }

    public static void closeSilently(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeAll(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            closeQuietly(closeable);
        }
    }
}
