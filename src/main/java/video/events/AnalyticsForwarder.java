package video.events;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.video.VideoSize;

import video.view.AbstractPlayer;

/**
 * The SDK player's analytics listener: hands the player's first frame, end, error and video size
 * to the player view, and each playback state change as a play event, on the view's handler.
 * clearListener() stops the forwarding.
 */
public class AnalyticsForwarder implements AnalyticsListener {
    public final Handler handler;
    @Nullable
    public AbstractPlayer.PlayerListener listener;
    @Nullable
    public PlayEventListener eventListener;

    public AnalyticsForwarder(Handler handler, AbstractPlayer.PlayerListener listener, PlayEventListener eventListener) {
        this.handler = handler;
        this.listener = listener;
        this.eventListener = eventListener;
    }

    @Override
    public void onPlaybackStateChanged(EventTime eventTime, @Player.State int state) {
        handler.post(() -> {
            if (eventListener != null) {
                eventListener.onPlayEvent(state, new Bundle());
            }
            if (state == Player.STATE_ENDED && listener != null) {
                listener.onPlayEnd();
            }
        });
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
        handler.post(() -> {
            if (listener != null) {
                listener.onPlayStart();
            }
        });
    }

    @Override
    public void onPlayerError(EventTime eventTime, PlaybackException error) {
        handler.post(() -> {
            if (listener != null) {
                listener.onError();
            }
        });
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, VideoSize videoSize) {
        handler.post(() -> {
            if (listener != null) {
                listener.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees);
            }
        });
    }

    public void clearListener() {
        listener = null;
        eventListener = null;
    }
}
