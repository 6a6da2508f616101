/*
 * Extends the ExoPlayer-based player so that each component it builds (load control, playback
 * looper, media source provider, bandwidth meter and renderers factory) comes from the BasePlayer
 * in delegate when that object supplies one. Otherwise the ExoMediaPlayer default is used. The
 * delegate is attached after construction through setDelegate, and while it is null every hook
 * falls back to the superclass.
 */
package app.audio.mixer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.datasource.DataSourceProvider;

import video.player.BasePlayer;
import video.player.ExoMediaPlayer;
import video.player.MediaSourceProvider;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * <p>优先使用委托对象提供的组件，否则使用默认实现
 * <p><p>
 */
public class DelegatingPlayer extends ExoMediaPlayer
{
    /**
     * Read by every hook at the moment the hook runs, so replacing it affects only components
     * requested afterwards.
     */
    public BasePlayer delegate;

    public DelegatingPlayer(Context context)
    {
        super(context);
    }

    @Override
    public LoadControl createLoadControl()
    {
        DataSourceProvider dataSourceProvider = delegate;
        LoadControl cache = dataSourceProvider != null ? dataSourceProvider.getCache() : null;
        return cache == null ? super.createLoadControl() : cache;
    }

    @Override
    public Looper getPlaybackLooper() {
        // The delegate's Handler is used only for its Looper; a missing delegate or handler
        // returns the superclass looper instead.
        Handler handler = delegate != null ? delegate.getHandler() : null;
        return handler != null ? handler.getLooper() : super.getPlaybackLooper();
    }

    @Override
    public MediaSourceProvider createMediaSourceProvider() {
        // The delegate itself serves as the MediaSourceProvider rather than returning one, so any
        // non-null delegate replaces the default.
        MediaSourceProvider mediaSourceProvider = delegate;
        return mediaSourceProvider == null ? super.createMediaSourceProvider() : mediaSourceProvider;
    }

    @Override
    public BandwidthMeter createBandwidthMeter() {
        BandwidthMeter bandwidthMeter = delegate != null ? delegate.getBandwidthMeter() : null;
        return bandwidthMeter == null ? super.createBandwidthMeter() : bandwidthMeter;
    }

    @Override
    public RenderersFactory createRenderersFactory() {
        DataSourceProvider dataSourceProvider = delegate;
        RenderersFactory session = dataSourceProvider != null ? dataSourceProvider.getSession() : null;
        return session == null ? super.createRenderersFactory() : session;
    }

    public void setDelegate(BasePlayer delegate)
    {
        this.delegate = delegate;
    }
}
