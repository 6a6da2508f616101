package app.datasource;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

/**
 * What a player delegate hands the audio player it builds: the analytics listener, the load
 * control (buffering) and the renderers factory.
 */
public interface DataSourceProvider {
    AnalyticsListener getAnalyticsListener();

    LoadControl getCache();

    RenderersFactory getSession();
}
