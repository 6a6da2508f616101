package app.mediacodec;

/**
 * The recorder's state listener: each encoder reports its track's size and buffered amount, pause,
 * resume, seek, stop, release, errors and completion under its track position.
 */
public interface PlayerListener {
    void onStopped(int position);

    void onPaused(int position);

    void onResumed(int position);

    void onSizeChanged(int position, int size);

    void onBufferUpdate(int position, int size);

    void onSeek(int position);

    void onError(int errorCode);

    void onCompleted();

    void onRelease(int position);
}
