package tcpupload;

/**
 * Stand-in for the TCP upload SDK's listener (the SDK can't be had): what an upload over the SDK's
 * TCP channel reports back (see database.Database2).
 */
public interface TcpUploadListener {
    void onFinish();

    void onProgress(int total, int progress);

    void onError(int code);
}
