package video.events;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;

import video.view.AbstractPlayer;

/**
 * The media source's event listener of the SDK player: a load error reaches the player view's
 * onError on the view's handler. clearListener() stops the forwarding.
 */
public class LoadErrorReporter implements MediaSourceEventListener {
    public final Handler handler;
    @Nullable
    public AbstractPlayer.PlayerListener listener;

    public LoadErrorReporter(Handler handler, AbstractPlayer.PlayerListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                            LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
                            IOException error, boolean wasCanceled) {
        if (wasCanceled) {
            return;
        }
        handler.post(() -> {
            AbstractPlayer.PlayerListener target = listener;
            if (target != null) {
                target.onError();
            }
        });
    }

    public void clearListener() {
        listener = null;
    }
}
