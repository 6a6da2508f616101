/*
 * Supplies ExoPlayer data sources that read from and write into one process-wide SimpleCache.
 * getCache builds that cache lazily on first use, in a subdirectory of getCacheDir, with a
 * least-recently-used evictor and the shared database provider. wrapWithCache and isCached both go
 * through getCache, so whichever Context arrives first fixes the directory and database for the
 * rest of the process. createCacheDataSource puts the cache around the caller's upstream factory
 * as both the read source and the write sink.
 */
package media.cache;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import android.content.Context;

import app.log3.MediaLog;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;

import java.io.File;


public class MediaCacheProvider {
    public static Cache cache;
    public static File cacheDir;
    public static DatabaseProvider databaseProvider;

    public static CacheDataSource.Factory createCacheDataSource(DataSource.Factory upstreamFactory, Cache cache) {
        MediaLog.logInfo("SSZMediaCacheComponentProvider", "buildCacheDataSource");
        // Cached data is written in fragments of at most 50 × 1024 × 1024 = 52,428,800 bytes, so a
        // larger stream spans several cache files.
        CacheDataSink.Factory cacheSink = new CacheDataSink.Factory().setCache(cache).setFragmentSize(50 * 1024 * 1024); // 50 MB
        // Cache reads go through a plain file source, since cached spans are stored as files in
        // the cache directory.
        FileDataSource.Factory cacheDataSinkFactory = new FileDataSource.Factory();
        CacheDataSource.Factory dataSource = new CacheDataSource.Factory();
        dataSource.setCache(cache)
                .setUpstreamDataSourceFactory(upstreamFactory)
                .setCacheWriteDataSinkFactory(cacheSink)
                .setFlags(3)
                .setCacheReadDataSourceFactory(cacheDataSinkFactory);
        return dataSource;
    }

    public static DatabaseProvider getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new StandaloneDatabaseProvider(context);
        }
        return databaseProvider;
    }

    public static File getCacheDir(Context context){
        if (cacheDir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // files directory is used instead.
            cacheDir = context.getExternalFilesDir(null);
            if (cacheDir == null) cacheDir = context.getFilesDir();
        }
        return cacheDir;
    }

    public static Cache getCache(Context context) {
        if (cache == null) {
            File cachePath = getCacheDir(context);
            File file = new File(cachePath, "shopee_sysalia_caches");
            // The evictor drops least-recently-used spans once the total cached bytes exceed 100 ×
            // 1024 × 1024 = 104,857,600.
            cache = new SimpleCache(file,
                                    new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024), /*100MB*/
                                    getDatabaseProvider(context));
        }
        return cache;
    }

    public static boolean isCached(Context context,String key,long contentLength){
        Cache cacheTmp = getCache(context);
        // True only when every byte from position 0 through contentLength bytes is cached under
        // key.
        return cacheTmp != null && cacheTmp.isCached(key, 0, contentLength);
    }

    public static DataSource.Factory wrapWithCache(Context context, DataSource.Factory upstreamFactory) {
        return createCacheDataSource(upstreamFactory, getCache(context));
    }
}
