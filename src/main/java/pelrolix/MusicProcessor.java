package pelrolix;

import android.text.TextUtils;

import java.io.File;

/**
 * Prepares a capture job's magic and music before recording: handlePelroLix starts it, the
 * listener hears its progress and its end, onDestroy stops it.
 */
public abstract class MusicProcessor {
    public ProcessListener listener;

    public interface ProcessListener {
        void onProgress(int progress);

        void onCancel();

        void onFinished();
    }

    public abstract void handlePelroLix();

    public void notifyProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    public void onDestroy() {
    }

    /** Whether the music file at the given cache path is already on disk. */
    public boolean isLoudnessCached(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
