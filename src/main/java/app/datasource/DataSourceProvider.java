package app.datasource;

import media.analytics.AnalyticsListener;

import media.source.SourceCache;
import media.source.SourceSession;

/**
 * Supplies analytics listener, source cache and session for media sources.
 */
public interface DataSourceProvider {
    AnalyticsListener getStore();

    SourceCache getCache();

    SourceSession getSession();
}
