/*
 * Callback for an encoding job: path, time, per-track sample, progress, finish and error events.
 */
package app.codec;

import java.io.IOException;

public interface EncoderCallback {

    void onPath(String path);

    void onTime(long time);

    void onSample(long time, int trackIndex);

    void onFinish();

    void onError(IOException e);

    void onProgress(String path, long total, long size, long count);

}
