package database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tcpupload.TcpUploadListener;

/**
 * Plain stand-in for the TCP upload SDK's engine (its native TCP file channel can't be had):
 * each upload ends at once with {@link #ERROR_UNAVAILABLE} on the engine's own threads, so the
 * caller's strategy decides whether the file goes over HTTP instead.
 */
public class Database2 {

    /** The TCP channel is not available on this device. */
    public static final int ERROR_UNAVAILABLE = 1;

    private final ExecutorService executor;

    public Database2(int maxConnection) {
        executor = Executors.newFixedThreadPool(Math.max(1, maxConnection));
    }

    public void upload(String address, String fileId, String path, String token, int chunkSize,
                       TcpUploadListener listener) {
        executor.execute(() -> listener.onError(ERROR_UNAVAILABLE));
    }
}
