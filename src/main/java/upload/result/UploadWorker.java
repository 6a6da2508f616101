/*
 * Holds counters, flags and a Context for one upload job. The constructor stores its type argument
 * in progressPercent, which replaces the -1 default.
 */
package upload.result;

import android.content.Context;

import androidx.annotation.RestrictTo;

/**
 * Lint restricts use of this class to code within the same library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class UploadWorker {

    public long startTime = 0;
    public int progressPercent = -1;
    public int successCount = 0;
    public int failCount = 0;
    public int retryCount = 0;
    public boolean cancelled = false;
    /*volatile可见性，但不保证原子性*/
    public volatile boolean running = false;
    public volatile boolean enabled = true;
    public volatile boolean active = true;
    public boolean paused = false;


    public int attempt = 0;
    public Context context;

    public UploadWorker(Context context, int type) {
        this.context = context;
        this.progressPercent = type;
    }

    public void onUploadResult(int retCode, Placeholder r) {
    }

}
