/*
 * Player state callbacks in which every method has an empty default body. Implementers override
 * only the events they need, and any event left alone is silently ignored.
 */
package player.events;

import androidx.lifecycle.Lifecycle;

/**
 * 播放器状态回调
 */
public interface PlayerEventListener {

    /**
     * Both values are longs, and the first parameter's name marks it as milliseconds.
     */
    default void onProgress(long progressMillSecond, long totalDuration) {
    }

    default void onLifecycleEvent(Lifecycle.Event progressMillSecond) {
    }

    default void onCompleted() {
    }

    default void onSeek(int videoStartTimestamp, int videoTrackId, int videoStreamType) {
    }

    default void onPaused() {
    }

    /** Playback has started (event 2016). */
    default void onPlayStart() {
    }

    default void onReady() {
    }

    default void onVideoSizeChanged(int videoWidth, int videoHeight, int videoRotation) {
    }
}
