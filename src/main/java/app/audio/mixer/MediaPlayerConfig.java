/*
 * Player settings that, on top of the DefaultPlayerConfig setup, hold the cache, preload, tracing,
 * retry and progress-tick values read by PlayerView, PlayerComponents and RetryPolicy.
 */
package app.audio.mixer;

import app.render.factory.PlayerViewFactory;
import app.render.texture.TextureRenderFactory;

import player.config.DefaultPlayerConfig;

/**
 * <p>默认参数设置
 * <p><p>
 */
public class MediaPlayerConfig extends DefaultPlayerConfig implements RetryPolicy.RetryConfig {
    public boolean cacheEnabled = false;
    public boolean preloadEnabled = false;
    public boolean tracingEnabled = false;
    /**
     * With both defaults at 3, RetryPolicy waits 3000 ms before each retry and stops at the fourth
     * error.
     */
    public int retryLimit = 3;
    public int retryDelaySeconds = 3;
    /**
     * Milliseconds between progress ticks in PlayerView, which also falls back to 18 when no
     * MediaPlayerConfig is set.
     */
    public int progressIntervalMs = 18;

    /**
     * Runs from the PlaybackConfiguration constructor, before this class's field initializers, so
     * it only touches superclass fields; it replaces the player factory that
     * DefaultPlayerConfig.init installed.
     */
    @Override
    public void init() {
        super.init();
        setPlayer(new PlayerViewFactory());
        setRenderer(new TextureRenderFactory());
    }

    public int getProgressInterval() {
        return progressIntervalMs;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isTracingEnabled() {
        return tracingEnabled;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    @Override
    public int getRetryLimit() {
        return retryLimit;
    }

    @Override
    public int getRetryDelaySeconds() {
        return this.retryDelaySeconds;
    }
}
