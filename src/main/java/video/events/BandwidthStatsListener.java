package video.events;

import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import video.view.AbstractPlayer;

/**
 * The transfer listener of the SDK player's data sources: it counts the bytes of network
 * transfers (not local files) and the transfers' time, so the average bandwidth can be read.
 * clearListener() drops the player view it was made for.
 */
public class BandwidthStatsListener implements TransferListener {
    public final Handler handler;
    @Nullable
    public AbstractPlayer.PlayerListener listener;

    private long bytesTransferred;
    private long transferTimeMs;
    private long transferStartMs;

    public BandwidthStatsListener(Handler handler, AbstractPlayer.PlayerListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (isNetwork) {
            transferStartMs = System.currentTimeMillis();
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytes) {
        if (isNetwork) {
            bytesTransferred += bytes;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (isNetwork && transferStartMs > 0) {
            transferTimeMs += System.currentTimeMillis() - transferStartMs;
            transferStartMs = 0;
        }
    }

    /** Bits per second over the network transfers so far; 0 before any has ended. */
    public synchronized long getAverageBitrate() {
        return transferTimeMs <= 0 ? 0 : bytesTransferred * 8000L / transferTimeMs;
    }

    public void clearListener() {
        listener = null;
    }
}
