package app.audio.mixer;

import media.analytics.h1_2;

import android.net.Uri;

import app.network.OkHttpFactory;

import ba.t0_2;

import c9.l0_2;
import c9.v_2;

import g8.o_2;

import media.cache.MediaCacheProvider;

import okhttp3.OkHttpClient;

import renderers.MediaRenderersFactory;
import runtime.AppRuntimeConfig;

import video.player.BasePlayer;

import z7.l;
import z7.x1_2;
import z7.y0_2;
import z7.z0;

import z9.m;
import z9.u;

/**
 * <p>默认构成类
 * <p><p>
 */
public class PlayerComponents extends BasePlayer {
    /**
     * Each component is built on first request and cached in its field. Later config changes do
     * not rebuild it.
     */
    public y0_2 loadControl2;

    public x1_2 renderersFactory;
    public o_2 extractorsFactory;

    public m.a_2 mediaSourceFactory;
    public v_2 mediaSource;

    public PlayerComponents(PlayerBuilder builder) {
        super(builder);
    }

    @Override
    public y0_2 getCache() {
        if (loadControl2 == null) {
            loadControl2 = new l.a_2().b(1000, 2000, 1000, 1000).d(-1).c(true).a();
        }

        return loadControl2;
    }

    @Override
    public x1_2 getSession() {
        if (renderersFactory == null) {
            // The preload and tracing flags are read from loadControl only at first creation.
            renderersFactory = new MediaRenderersFactory(context, null, loadControl.isPreloadEnabled(), loadControl.isTracingEnabled());
        }

        return renderersFactory;
    }

    public m.a_2 getMediaSourceFactory() {
        if (mediaSourceFactory == null) {
            OkHttpClient httpClient = AppRuntimeConfig.getInstance().getNetworkConfig().getClient();
            // The shared provider may supply no client, in which case a default OkHttpClient is
            // used.
            if (httpClient == null) {
                httpClient = new OkHttpClient();
            }

            OkHttpFactory okHttpFactory = new OkHttpFactory(httpClient, t0_2.h0(context, "acmeMediaPlayer"), core, null);
            u defaultDataSourceFactory = new u(context, core, okHttpFactory);
            // enabled is read once here. Toggling it later keeps whichever factory was already
            // chosen.
            mediaSourceFactory = enabled ? MediaCacheProvider.wrapWithCache(context, defaultDataSourceFactory) : defaultDataSourceFactory;
        }

        return mediaSourceFactory;
    }

    @Override
    public v_2 getMediaSource() {
        if (mediaSource == null) {
            mediaSource = new l0_2.b_2(getMediaSourceFactory(), getExtractorsFactory())
                                .g(mediaConfig)
                                .a(z0.b(Uri.parse(userAgent)));
            // The listener is attached only when the source is first created, with the handler
            // current at that moment.
            mediaSource.q(handler, secondaryCore);
        }

        return mediaSource;
    }

    public o_2 getExtractorsFactory() {
        if (extractorsFactory == null) {
            extractorsFactory = new g8.g();
        }

        return extractorsFactory;
    }

    @Override
    public h1_2 getAnalyticsListener() {
        return eventSink;
    }

}
