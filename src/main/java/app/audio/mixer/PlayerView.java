/*
 * Video view that drives a DelegatingPlayer using components from a PlayerComponents built out of
 * the current MediaPlayerConfig. During init it creates the PlayerComponents and installs it as
 * the player's delegate, then registers its analytics listener in setOptions. Before playback it
 * checks the first item's URL and, when offline, refuses network sources the cache does not hold.
 * While the player reports playing, it posts a repeating progress tick on the main thread, and on
 * release it also releases the PlayerComponents.
 */
package app.audio.mixer;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;

import java.lang.ref.WeakReference;

import app.device2.DeviceUtil;
import app.device2.UrlEncoder;
import media.cache.MediaCacheProvider;
import media.track.TrackInfo;
import player.config.PlaybackConfiguration;
import renderinfo.RenderInfo;
import ui.size.RenderSurface;
import video.events.AnalyticsForwarder;
import video.events.BandwidthStatsListener;
import video.events.LoadErrorReporter;
import video.player.BasePlayer;
import video.view.VideoPlayerView;

/**
 * <p>视频视图默认处理器
 * <p><p>
 */
public class PlayerView extends VideoPlayerView<DelegatingPlayer> {
    /**
     * Shared with every listener built in createPlayer and used to schedule progressTicker.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single ticker instance, so removeCallbacks on it cancels whatever tick is pending.
     */
    public final ProgressTicker progressTicker = new ProgressTicker(this);
    public BasePlayer playerDelegate;

    @Nullable
    public MediaPlayerConfig getConf() {
        return mConfiguration instanceof MediaPlayerConfig ? (MediaPlayerConfig) mConfiguration : null;
    }

    @Override
    public void setupConfiguration(@NonNull PlaybackConfiguration config) {
        super.setupConfiguration(config);
        if (config instanceof MediaPlayerConfig) {
            MediaPlayerConfig conf = (MediaPlayerConfig)config;
            // On devices matched by this DeviceUtil check, preload is forced on regardless of what
            // the caller set.
            if (DeviceUtil.isHuaweiChe2()) {
                conf.setPreloadEnabled(true);
            }
        }

    }

    @Override
    public void setInitOptions() {
        super.setInitOptions();
        // setOptions dereferences playerDelegate, so this has to run before it.
        playerDelegate = createPlayer();
        mMediaPlayer.setDelegate(playerDelegate);
    }

    @Override
    public void setOptions() {
        super.setOptions();
        mMediaPlayer.addAnalyticsListener(playerDelegate.getAnalyticsListener());
    }

    @Override
    public void applyRenderView(@NonNull RenderSurface renderSurface, @NonNull PlaybackConfiguration config) {
        super.applyRenderView(renderSurface, config);
        // Clears the render view's effect before applying the one from config.
        setEffectInfo(null);
        setEffectInfo(config.getEffectInfo());
    }

    @Override
    public void seekTo(long seekTimeMs, boolean isAccurate) {
        super.seekTo(seekTimeMs, isAccurate);
        // The render view's position follows the seek, but only while both a player and a render
        // view exist.
        if (mMediaPlayer != null && renderView != null) {
            renderView.setPosition(seekTimeMs);
        }
    }

    @Override
    public void setEffectInfo(RenderInfo effectInfo) {
        if (renderView != null) {
            renderView.setEffectInfo(effectInfo);
        }
    }

    public final PlayerComponents createPlayer() {
        MediaPlayerConfig config = getConf();
        // A missing config or first item gives an empty URL, and caching is on only when a config
        // exists and enables it.
        String url = (config != null && config.getFirstItem() != null) ? config.getFirstItem().getName() : "";
        PlayerBuilder builder = new PlayerBuilder();
        builder.setContext(getContext()).setConfig(config)
        .setListener(new BandwidthStatsListener(mainHandler, this))
        .setErrorReporter(new LoadErrorReporter(mainHandler, this))
        .setHandler(mainHandler)
        .setLoadPolicy(new RetryPolicy(config))
        .setSessionHelper(new AnalyticsForwarder(mainHandler, this, this))
        .setSource(url, config != null && config.isCacheEnabled());
        return new PlayerComponents(builder);
    }

    @Override
    public boolean preparedSource() {
        TrackInfo item = mConfiguration.getFirstItem();
        String str = item != null ? item.getName() : "";
        // The URL is encoded first, and an empty result stops preparation with false.
        str = UrlEncoder.encodeUrl(str);
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            MediaPlayerConfig conf = getConf();
            // When offline, an http or https URL with caching enabled that the cache does not hold
            // is reported as event -2301 and state -1 instead of being handed to the player.
            if (conf != null && str.startsWith("http") && conf.isCacheEnabled() && !MediaCacheProvider.isCached(getContext(), str, 512000L)) {
                onPlayEvent(-2301, null);
                setPlayState(-1);
                return false;
            }
        }

        mMediaPlayer.setDataSource(str);
        return true;
    }

    @Override
    public Object exeCommand(int type, Object... args) {
        // The superclass result is returned unless command 101 supplies render info.
        Object obj = super.exeCommand(type, args);
        switch (type) {
            case 101: // 获取渲染信息
                try {
                    return renderView != null ? renderView.getRenderInfo() : null;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 10: // 设置是否启用缓存
                try {
                    MediaPlayerConfig conf = getConf();
                    if (conf != null) {
                        // args[0] must be a Boolean; a missing, null or wrongly typed argument is
                        // caught and only printed, and the superclass result is still returned.
                        conf.setCacheEnabled((boolean) args[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
        }
        return obj;
    }

    @Override
    public void onReleased() {
        super.onReleased();
        if (playerDelegate != null) {
            // The PlayerComponents created in setInitOptions is released together with the view.
            playerDelegate.release();
        }
    }

    @Override
    public void dealPlayEvent(int type, Bundle args) {
        super.dealPlayEvent(type, args);
        switch (type) {
            case 3911:
                boolean isPlaying = args.getBoolean("KEY_ISPLAYING", false);
                // Any pending tick is removed first, so a play-state report never leaves two tick
                // chains running; ticking restarts only when playing.
                mainHandler.removeCallbacks(progressTicker);
                if (isPlaying) {
                    mainHandler.postDelayed(progressTicker, getInterval());
                }
                break;
            case -2308:
                long endTime = args.getLong("KEY_MEDIA_END_TIME");
                // Restarts playback, then seeks accurately to 1 ms past the reported end time; for
                // example, 5000 becomes 5001.
                startPlay();
                seekTo(endTime + 1, true);
                break;
        }

    }

    /**
     * Runs on each tick: sends event 2005 to the listener while in a playback state, then reposts
     * itself. The chain ends when the player is gone, or when dealPlayEvent or onPlayEnd removes
     * the ticker.
     */
    public final void dispatchProgressTick() {
        if (mMediaPlayer == null) {
            return;
        }

        if (playerEventListener != null && isInPlaybackState()) {
            playerEventListener.onPlayEvent(2005, null);
        }

        mainHandler.postDelayed(progressTicker, getInterval());
    }

    private long getInterval() {
        MediaPlayerConfig conf = getConf();
        // Uses 18 ms, matching the MediaPlayerConfig default, when no such config is present.
        return conf != null ? (long) conf.getProgressInterval() : 18L;
    }

    @Override
    public void onPlayEnd() {
        super.onPlayEnd();
        // Ends the progress tick chain once playback finishes.
        mainHandler.removeCallbacks(progressTicker);
    }

    @Override
    public void stop() {
        super.stop();
    }

    public PlayerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public static class ProgressTicker implements Runnable {
        /**
         * Held weakly so a tick still queued on the main handler does not keep the view alive; a
         * cleared reference makes run do nothing.
         */
        public final WeakReference<PlayerView> viewRef;

        public ProgressTicker(PlayerView playerView) {
            this.viewRef = new WeakReference<PlayerView>(playerView);
        }

        @Override
        public void run() {
            final PlayerView player = viewRef.get();
            if (player != null) {
                player.dispatchProgressTick();
            }
        }
    }
}
