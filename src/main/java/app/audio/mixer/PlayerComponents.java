/*
 * Supplies the default playback components that DelegatingPlayer prefers over its own: a
 * short-buffer load control, a renderers factory, and a progressive media source fetched over
 * OkHttp, optionally through the media cache. Each component is built lazily on first request and
 * then kept, so later calls return the same instance even if inherited settings change afterwards.
 * The factories and source read inherited fields (context, core, enabled, mediaConfig, userAgent,
 * handler, secondaryCore), which must be set before first use.
 */
package app.audio.mixer;

import android.net.Uri;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.network.OkHttpFactory;

import media.cache.MediaCacheProvider;

import okhttp3.OkHttpClient;

import renderers.MediaRenderersFactory;
import runtime.AppRuntimeConfig;

import video.player.BasePlayer;

/**
 * <p>默认构成类
 * <p><p>
 */
public class PlayerComponents extends BasePlayer {
    public LoadControl loadControl2;

    public RenderersFactory renderersFactory;
    public ExtractorsFactory extractorsFactory;

    public DataSource.Factory mediaSourceFactory;
    public MediaSource mediaSource;

    public PlayerComponents(PlayerBuilder builder) {
        super(builder);
    }

    @Override
    public LoadControl getCache() {
        if (loadControl2 == null) {
            // Buffers between 1000 and 2000 ms, and starts or resumes after a rebuffer once 1000
            // ms are buffered. The byte target is left unset at -1 so the library default applies,
            // and the time thresholds take priority over the byte limit.
            loadControl2 = new DefaultLoadControl.Builder().setBufferDurationsMs(1000, 2000, 1000, 1000).setTargetBufferBytes(-1).setPrioritizeTimeOverSizeThresholds(true).build();
        }

        return loadControl2;
    }

    @Override
    public RenderersFactory getSession() {
        if (renderersFactory == null) {
            // The preload and tracing flags come from the inherited loadControl object; the second
            // argument is passed as null.
            renderersFactory = new MediaRenderersFactory(context, null, loadControl.isPreloadEnabled(), loadControl.isTracingEnabled());
        }

        return renderersFactory;
    }

    public DataSource.Factory getMediaSourceFactory() {
        if (mediaSourceFactory == null) {
            // Falls back to a new default OkHttpClient when the shared runtime network config has
            // none.
            OkHttpClient httpClient = AppRuntimeConfig.getInstance().getNetworkConfig().getClient();
            if (httpClient == null) {
                httpClient = new OkHttpClient();
            }

            OkHttpFactory okHttpFactory = new OkHttpFactory(httpClient, Util.getUserAgent(context, "acmeMediaPlayer"), core, null);
            DataSource.Factory defaultDataSourceFactory = new DefaultDataSourceFactory(context, core, okHttpFactory);
            // When the inherited enabled flag is true the factory is wrapped by MediaCacheProvider
            // so reads go through the media cache; otherwise data is fetched directly.
            mediaSourceFactory = enabled ? MediaCacheProvider.wrapWithCache(context, defaultDataSourceFactory) : defaultDataSourceFactory;
        }

        return mediaSourceFactory;
    }

    @Override
    public MediaSource createMediaSource() {
        if (mediaSource == null) {
            // Built once: the inherited userAgent value is parsed as the media URI, and load
            // errors go to the inherited mediaConfig policy.
            mediaSource = new ProgressiveMediaSource.Factory(getMediaSourceFactory(), getExtractorsFactory())
                                .setLoadErrorHandlingPolicy(mediaConfig)
                                .createMediaSource(MediaItem.fromUri(Uri.parse(userAgent)));
            // Registered only alongside creation, so repeated calls never add duplicate listeners.
            mediaSource.addEventListener(handler, secondaryCore);
        }

        return mediaSource;
    }

    public ExtractorsFactory getExtractorsFactory() {
        if (extractorsFactory == null) {
            extractorsFactory = new DefaultExtractorsFactory();
        }

        return extractorsFactory;
    }

    @Override
    public AnalyticsListener getAnalyticsListener() {
        return eventSink;
    }

}
