/*
 * Base for player components assembled from a PlayerBuilder. The constructor copies the builder's
 * collaborators, handler, context, flags and URL string into public fields. Subclasses then use
 * those fields, a bandwidth meter that is created lazily and then shared, and a single release
 * step that detaches the listener-bearing collaborators.
 */
package video.player;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import app.datasource.DataSourceProvider;

import video.events.AnalyticsForwarder;
import video.events.BandwidthStatsListener;
import video.events.LoadErrorReporter;

import app.audio.mixer.MediaPlayerConfig;
import app.audio.mixer.PlayerBuilder;
import app.audio.mixer.RetryPolicy;

public abstract class BasePlayer implements DataSourceProvider, MediaSourceProvider {
    public Handler handler;
    public Context context;
    public BandwidthStatsListener core;
    public LoadErrorReporter secondaryCore;
    public AnalyticsForwarder eventSink;
    public MediaPlayerConfig loadControl;
    public RetryPolicy mediaConfig;

    public boolean enabled;
    public BandwidthMeter bandwidthMeter;
    public String userAgent;

    /**
     * Copies references only and does no null checks here. The builder's source URL becomes the
     * initial userAgent value, which setUserAgent can later replace.
     */
    public BasePlayer(PlayerBuilder builder) {
        this.core = builder.getListener();
        this.secondaryCore = builder.getErrorReporter();
        this.eventSink = builder.getSessionHelper();
        this.mediaConfig = builder.getLoadPolicy();
        this.context = builder.getContext();
        this.loadControl = builder.getConfig();
        this.userAgent = builder.getSourceUrl();
        this.enabled = builder.isCacheEnabled();
        this.handler = builder.getHandler();
    }


    /**
     * Builds the meter from the stored context on first call and returns that same instance
     * afterwards. It needs a non-null context at that point.
     */
    public BandwidthMeter getBandwidthMeter() {
        if (bandwidthMeter == null) {
            bandwidthMeter = new DefaultBandwidthMeter.Builder(context)
                    .build();
        }

        return bandwidthMeter;
    }

    /**
     * Clears the listeners of each collaborator that is present and skips null ones. The fields
     * themselves keep their references.
     */
    public void release() {
        if (core != null) {
            core.clearListener();
        }
        if (secondaryCore != null) {
            secondaryCore.clearListener();
        }
        if (eventSink != null) {
            eventSink.clearListener();
        }
    }


    @Override
    public void setUserAgent(String agent) {
        this.userAgent = agent;
    }

    public Handler getHandler() {
        return handler;
    }
}
