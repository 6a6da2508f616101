package player.events;

import androidx.lifecycle.Lifecycle;

/**
 * 播放器状态回调
 */
public interface PlayerEventListener {

    void onProgress(long progressMillSecond, long totalDuration);

    /**
     * The parameter holds a Lifecycle.Event, not a progress value.
     */
    void onLifecycleEvent(Lifecycle.Event progressMillSecond);

    void onCompleted();

    void onSeek(int videoStartTimestamp, int videoTrackId, int videoStreamType);

    void onPaused();

    void onReady();

    /**
     * Argument order is width, height, rotation.
     */
    void onVideoSizeChanged(int videoWidth, int videoHeight, int videoRotation);
}
