/*
 * Static dispatch points that each take a PlayerEventListener plus event arguments. Every method
 * body is empty, so the listener is never called and a call has no effect.
 */
package player.events;

import androidx.lifecycle.Lifecycle;

/**
 * Default no-op implementations for {@link PlayerEventListener} callbacks.
 */
public final class PlayerEventDispatcher {
    public static void dispatchSeek(PlayerEventListener listener, int videoDuration, int playCount, int videoWidthPlay) {
    }

    public static void dispatchReady(PlayerEventListener listener) {
    }

    public static void dispatchLifecycle(PlayerEventListener listener, Lifecycle.Event event) {
    }

    public static void dispatchCompleted(PlayerEventListener listener) {
    }

    public static void dispatchPaused(PlayerEventListener listener) {
    }

    /**
     * The parameters are ordered height, width, rotate, while
     * PlayerEventListener.onVideoSizeChanged takes width, height, rotation.
     */
    public static void dispatchSizeChanged(PlayerEventListener listener, int videoHeight, int videoWidth, int rotate) {
    }
}
