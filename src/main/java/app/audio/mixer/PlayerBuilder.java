/*
 * Collects what a PlayerComponents needs (context, config, handler, listeners, retry policy,
 * source URL and cache flag) through chained setters that each return the same builder. Nothing is
 * validated, and unset fields stay null or false, so consumers must cope with missing values.
 * PlayerView.createPlayer fills every field before handing the builder to the PlayerComponents
 * constructor.
 */
package app.audio.mixer;

import android.content.Context;
import android.os.Handler;

import video.events.AnalyticsForwarder;
import video.events.BandwidthStatsListener;
import video.events.LoadErrorReporter;

/**
 * <p>PlayerComponents 的构建参数
 * <p><p>
 */
public class PlayerBuilder {
    public Context context;
    public MediaPlayerConfig config;
    public AnalyticsForwarder sessionHelper;
    public Handler handler;
    public RetryPolicy loadPolicy;
    public BandwidthStatsListener listener;
    public LoadErrorReporter errorReporter;
    /**
     * Written only together with cacheEnabled through setSource.
     */
    public String sourceUrl;
    public boolean cacheEnabled = false;

    /**
     * The only way to set the URL, and it always overwrites cacheEnabled too, so passing false
     * turns caching off even if it was on before.
     */
    public PlayerBuilder setSource(String url, boolean isEnable) {
        this.sourceUrl = url;
        this.cacheEnabled = isEnable;
        return this;
    }
    public AnalyticsForwarder getSessionHelper() {
        return this.sessionHelper;
    }
    public MediaPlayerConfig getConfig() {
        return this.config;
    }
    public Context getContext() {
        return this.context;
    }
    public BandwidthStatsListener getListener() {
        return this.listener;
    }
    public RetryPolicy getLoadPolicy() {
        return this.loadPolicy;
    }
    public LoadErrorReporter getErrorReporter() {
        return this.errorReporter;
    }
    public Handler getHandler() {
        return this.handler;
    }
    public String getSourceUrl() {
        return this.sourceUrl;
    }
    public boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    public PlayerBuilder setSessionHelper(AnalyticsForwarder sessionHelper) {
        this.sessionHelper = sessionHelper;
        return this;
    }
    public PlayerBuilder setConfig(MediaPlayerConfig config) {
        this.config = config;
        return this;
    }
    public PlayerBuilder setContext(Context context) {
        this.context = context;
        return this;
    }
    public PlayerBuilder setListener(BandwidthStatsListener listener) {
        this.listener = listener;
        return this;
    }
    public PlayerBuilder setLoadPolicy(RetryPolicy loadPolicy) {
        this.loadPolicy = loadPolicy;
        return this;
    }
    public PlayerBuilder setErrorReporter(LoadErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
        return this;
    }
    public PlayerBuilder setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }
}
