package media.cache;

import aa.c_2;
import aa.r;
import aa.s_2;

import android.content.Context;

import app.log3.MediaLog;

import c8.b_2;

import java.io.File;

import z9.a0_2;
import z9.m;

/**
 * Holds one cache, one directory and one database provider per process; each getter keeps the
 * first value it builds.
 */
public class MediaCacheProvider {
    public static aa.a_2 cache;
    public static File cacheDir;
    public static b_2 databaseProvider;

    public static c_2.c_3 createCacheDataSource(m.a_2 upstreamFactory, aa.a_2 cache) {
        MediaLog.logInfo("SSZMediaCacheComponentProvider", "buildCacheDataSource");
        // 50 * 1024 * 1024 is 52,428,800 bytes.
        aa.b_2.b_3 cacheSink = new aa.b_2.b_3().b(cache).c(50 * 1024 * 1024); // 50 MB
        a0_2.a_2 cacheDataSinkFactory = new a0_2.a_2();
        c_2.c_3 dataSource = new c_2.c_3();
        dataSource.d(cache)
                .h(upstreamFactory)
                .f(cacheSink)
                .g(3)
                .e(cacheDataSinkFactory);
        return dataSource;
    }

    public static b_2 getDatabaseProvider(Context context) {
        if (databaseProvider == null) {
            databaseProvider = new c8.c_2(context);
        }
        return databaseProvider;
    }

    public static File getCacheDir(Context context){
        if (cacheDir == null) {
            cacheDir = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable; the internal
            // files directory is used instead.
            if (cacheDir == null) cacheDir = context.getFilesDir();
        }
        return cacheDir;
    }

    public static aa.a_2 getCache(Context context) {
        // The context is read only on the first call; later callers get the stored instance
        // whatever context they pass.
        if (cache == null) {
            File cachePath = getCacheDir(context);
            File file = new File(cachePath, "shopee_sysalia_caches");
            cache = new s_2(file,
                                    new r(100 * 1024 * 1024), /*100MB*/
                                    getDatabaseProvider(context));
        }
        return cache;
    }

    /**
     * The range queried starts at offset 0 and spans contentLength.
     */
    public static boolean isCached(Context context,String key,long contentLength){
        aa.a_2 cacheTmp = getCache(context);
        return cacheTmp != null && cacheTmp.j(key, 0, contentLength);
    }

    public static m.a_2 wrapWithCache(Context context, m.a_2 upstreamFactory) {
        return createCacheDataSource(upstreamFactory, getCache(context));
    }
}
