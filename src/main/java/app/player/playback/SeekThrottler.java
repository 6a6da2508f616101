/*
 * Throttles seeks: the first request goes straight to seekInternal and opens an 80 ms window in
 * which later requests only overwrite pendingPosition. When the window ends, run issues the last
 * target, which opens a new window. Seeks to 1000 at 0 ms, 2000 at 20 ms and 3000 at 50 ms send
 * 1000 at once and 3000 at 80 ms.
 */
package app.player.playback;

import android.os.Handler;
import android.os.Looper;

import com.dalveren.sz.player.business.BaseBusinessVideoPlayer;

/**
 * 连续 seek 节流：一次 seek 在途时只记录最后的目标位置，每 80ms 最多向底层发一次。
 */
public class SeekThrottler implements Runnable {
    private static final int MIN_INTERVAL_MS = 80;

    /**
     * Bound to the looper of the thread that creates the throttler, so it must be built on a
     * thread that has one.
     */
    public final Handler handler = new Handler(Looper.myLooper());
    public final BaseBusinessVideoPlayer<?> player;

    public volatile boolean pending = false;
    public volatile long pendingPosition = -1;

    public SeekThrottler(BaseBusinessVideoPlayer<?> player) {
        this.player = player;
    }

    public void cancel() {
        handler.removeCallbacks(this);
        pending = false;
        pendingPosition = -1;
    }

    public void requestSeek(long targetPositionMs) {
        if (pending) {
            pendingPosition = targetPositionMs;
            return;
        }
        handler.removeCallbacks(this);
        pending = true;
        // Cleared so that a stale target from an earlier window is not replayed when this window
        // ends.
        pendingPosition = -1;
        player.seekInternal(targetPositionMs, true);
        handler.postDelayed(this, MIN_INTERVAL_MS);
    }

    @Override
    public void run() {
        if (!pending) return;
        pending = false;
        if (pendingPosition >= 0) {
            requestSeek(pendingPosition);
        }
    }
}
