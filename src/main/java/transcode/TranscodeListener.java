package transcode;

import android.graphics.Bitmap;

import com.dalveren.sz.videoengine.SSZMediaLibException;

import stream.StreamInfo2;

/** What a transcode (export, compress, cover extraction) reports to its caller, on the pipeline's message thread. */
public interface TranscodeListener {

    void onTranscodeStart(StreamInfo2 info);

    void onTranscodeProgress(int progress);

    void onTranscodeCompleted(long passedMillTime);

    void onTranscodeCanceled(int resultCode);

    void onTranscodeFailed(SSZMediaLibException exception, int errcode);

    default void onFrameAvailable(Bitmap bitmap, long timeMillis) {
    }
}
