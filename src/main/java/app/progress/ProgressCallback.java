package app.progress;

import java.io.IOException;

import app.codec.EncoderCallback;

/**
 * The recording muxer's callback that hears its progress: onProgress (the file's duration) and
 * onTimeUpdate (the time written since the first video frame, in microseconds: the muxer's
 * onTime). Its other events are not heard.
 */
public interface ProgressCallback extends EncoderCallback {

    void onTimeUpdate(long total);

    @Override
    default void onTime(long time) {
        onTimeUpdate(time);
    }

    @Override
    default void onPath(String path) {
    }

    @Override
    default void onSample(long time, int trackIndex) {
    }

    @Override
    default void onFinish() {
    }

    @Override
    default void onError(IOException e) {
    }
}
