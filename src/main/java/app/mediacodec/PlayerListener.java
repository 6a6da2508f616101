package app.mediacodec;

/**
 * Events of the recorder's audio (0) and video (1) encoders, by track position. sizeChanged and
 * bufferUpdate carry the encoder kind (1 hardware, 0/2 software video; 4 MediaCodec, 8 software
 * audio). dispatch.EncoderCallback turns them into pipeline messages.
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
