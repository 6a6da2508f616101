package callback;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dalveren.sz.videoengine.SSZMediaLibException;

import processing.VideoEventListener;
import stream.StreamInfo2;
import transcode.TranscodeListener;

/**
 * The pipeline's message hub: the decode / encode workers report on their own threads, and this handler
 * hands each report on to the transcode listener on its looper. The video encoder reports onComplete and
 * the audio encoder onFinished; the run is complete when the video track is (or, with video disabled, the
 * audio track). An error ends
 * the run: the listener gets onTranscodeFailed and the owner a negative playback event.
 */
public class FrameCallback extends Handler {

    public static final int EVENT_ERROR = -1;

    private final TranscodeListener listener;
    private final VideoEventListener owner;
    private final long startTime = SystemClock.elapsedRealtime();
    private boolean videoEnabled = true;
    private boolean videoDone;
    private boolean audioDone;
    private boolean ended;
    private int lastProgress = -1;

    public FrameCallback(Looper looper, TranscodeListener listener, VideoEventListener owner) {
        super(looper);
        this.listener = listener;
        this.owner = owner;
    }

    public void disableVideo() {
        post(() -> {
            videoEnabled = false;
            finishIfDone();
        });
    }

    public void updateStreamInfo(StreamInfo2 info) {
        post(() -> {
            if (listener != null) listener.onTranscodeStart(info);
        });
    }

    public void onProgress(int progress) {
        post(() -> {
            if (ended || progress == lastProgress) return;
            lastProgress = progress;
            if (listener != null) listener.onTranscodeProgress(progress);
        });
    }

    /** The video track is encoded. */
    public void onComplete() {
        post(() -> {
            videoDone = true;
            finishIfDone();
        });
    }

    /** The audio track is encoded. */
    public void onFinished() {
        post(() -> {
            audioDone = true;
            finishIfDone();
        });
    }

    public void onCoverGenerated(Bitmap bitmap, long timeMillis) {
        post(() -> {
            if (listener != null) listener.onFrameAvailable(bitmap, timeMillis);
        });
    }

    public void onError(SSZMediaLibException exception) {
        post(() -> {
            if (ended) return;
            ended = true;
            if (listener != null) listener.onTranscodeFailed(exception, exception == null ? 0 : exception.type);
            if (owner != null) owner.onPlaybackEvent(EVENT_ERROR);
        });
    }

    /** Drops the reports not yet handed on (a seek or stop makes them stale). */
    public void flush() {
        removeCallbacksAndMessages(null);
    }

    private void finishIfDone() {
        if (ended || (videoEnabled ? !videoDone : !audioDone)) return;
        ended = true;
        if (listener != null) listener.onTranscodeCompleted(SystemClock.elapsedRealtime() - startTime);
    }
}
