/*
 * Process-wide entry point for media image loading. getLoader lazily builds one shared
 * RequestManagerFactory on its first call, with a Glide engine, a memory cache sized from the heap
 * class and media URI loaders kept in the static interceptors list. It then wraps a per-context
 * request manager together with that list in an SSZMediaRequestManager. clearImageRequests clears
 * requests whose view belongs to a given context. shutdown empties the memory cache and resets the
 * shared state, so the next getLoader call rebuilds it.
 */
package com.dalveren.sz.sysalia.mediautils.loader;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import androidx.annotation.Keep;

import media.thumbnail.AudioAlbumArtLoader;
import media.thumbnail.BaseUriLoader;
import media.thumbnail.SSZMediaRequestManager;
import media.thumbnail.VideoCoverLoader;
import media.thumbnail.VideoFrameLoader;
import media.thumbnail.VideoThumbnailLoader;

import app.imageloader.ImageLoaderConfig;
import app.imageloader.ImageLoaderManager;
import app.imageloader.RequestManager;
import app.imageloader.RequestManagerFactory;

import app.image2.GlideEngineFactory;

import app.config.ConfigBundle;
import app.config.ConfigWrapper;


import app.log3.MediaLog;

import imagetarget.Target2;
import imagetarget.ViewTarget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class SSZMediaImageLoader {

    private static final String TAG = "SSZMediaImageLoader";

    @Keep
    public enum Priority{
        IMMEDIATE,
        HIGH,
        NORMAL,
        LOW
    }

    /**
     * Filled only during getLoader's first-time setup and emptied by shutdown; it is handed to
     * every SSZMediaRequestManager that getLoader creates.
     */
    public static final List<BaseUriLoader> interceptors = new ArrayList<>();

    public static int getMemoryCacheSize(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Apps that declare largeHeap use the larger memory class, so the cache scales with
            // the heap they can use.
            boolean isLargeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
            int memoryClass = isLargeHeap ? activityManager.getLargeMemoryClass() : activityManager.getMemoryClass();
            // Example: a memory class of 256 gives 256 × 1048576 / 7 = 38347922 bytes, about 36.6
            // MB. The long arithmetic keeps the product from overflowing int before the division.
            return (int) (memoryClass * 1024L * 1024L / 7); //使用可用内存的1/7
        } catch (Throwable e) {
            MediaLog.logErrorWithThrowable(TAG, "fail to calculate memory cache size", e);
        }
        // 0 signals failure, and getLoader then leaves the builder's cache size unset.
        return 0;
    }

    /**
     * volatile lets getLoader's unlocked first read see a fully built factory that another thread
     * published.
     */
    public static volatile RequestManagerFactory sImageLoader = null;

    public static SSZMediaRequestManager getLoader(Context context) {
        RequestManagerFactory loader = sImageLoader;
        if (loader == null) {
            synchronized (SSZMediaImageLoader.class) {
                // Second check under the lock: another thread may have finished setup while this
                // one waited. Repeating setup would reinstall the engine factory and rebuild the
                // interceptors.
                if (sImageLoader == null) {
                    // Installed before getImageLoader builds the loader; passing the application
                    // context keeps the engine from holding on to an Activity.
                    ImageLoaderManager.setEngineFactory(
                            new GlideEngineFactory(context.getApplicationContext())
                    );
                    //设置缓存
                    int memoryCacheSize = getMemoryCacheSize(context);
                    ImageLoaderConfig.Builder builder = new ImageLoaderConfig.Builder();
                    if (memoryCacheSize > 0) {
                        builder.setMemoryCacheSize(memoryCacheSize);
                    }
                    ConfigWrapper configWrapper = builder.build();
                    Map map = new HashMap<>();
                    map.put(configWrapper.getKey(), configWrapper.getConfig());
                    ConfigBundle config = new ConfigBundle("com.dalveren.sz.sysalia", "sysalia", new HashMap<>(map));
                    MediaLog.logDebug(TAG, "baseContext != null? " + (config != null));
                    RequestManagerFactory newLoader = ImageLoaderManager.getImageLoader(config);
                    Context appContext = context.getApplicationContext();
                    // Cleared before adding, so after setup the list holds exactly these four
                    // loaders, even after an earlier shutdown.
                    interceptors.clear();
                    interceptors.add(new VideoCoverLoader());
                    interceptors.add(new VideoThumbnailLoader(appContext));
                    interceptors.add(new VideoFrameLoader(appContext));
                    interceptors.add(new AudioAlbumArtLoader(appContext));
                    // Published last, after the interceptors are in place. A thread that later
                    // reads a non-null factory without locking therefore also sees the filled
                    // list.
                    sImageLoader = newLoader;
                }
                loader = sImageLoader;
            }
        }
        // A new wrapper and request manager are made on every call; only the factory and the
        // interceptor list are shared.
        return new SSZMediaRequestManager(
                context,
                loader.createRequestManager(context),
                interceptors
        );
    }

    public static boolean isActivityDestroyed(Context context) {
        // Non-Activity contexts, null included, are never treated as destroyed.
        return context instanceof Activity && ((Activity)context).isDestroyed();
    }

    public static boolean isTargetInContext(Context context, Target2<?> target) {
        // Only view targets are tied to a context. A non-view target, or a view target with no
        // view, counts as belonging to every context and is cleared too.
        if (target instanceof ViewTarget) {
            View view = ((ViewTarget) target).getView();
            // The contexts are compared by reference, so a view whose context merely wraps the
            // given one does not match.
            if (view != null && view.getContext() != context) {
                return false;
            }
        }
        return true;
    }

    /**
     * Locks on the class, the same lock getLoader's setup and shutdown use, so this never overlaps
     * first-time setup or teardown.
     */
    public static synchronized void clearImageRequests(Context context) {
        if (sImageLoader == null) {
            MediaLog.logDebug(TAG, "clearImageRequests: sImageLoader == null, context = " + context);
            return;
        }
        if (context == null) {
            MediaLog.logDebug(TAG, "clearImageRequests: context == null");
            return;
        }
        if (isActivityDestroyed(context)) {
            MediaLog.logDebug(TAG, "clearImageRequests: activity is destroyed");
            return;
        }
        try {
            MediaLog.logDebug(TAG, "clearImageRequests: context = " + context);
            // reach the loader's target map by reflection to clear the requests bound to this context
            Field field_sImageLoader = RequestManagerFactory.class.getDeclaredField("a");
            field_sImageLoader.setAccessible(true);
            Object loaderEngine = field_sImageLoader.get(sImageLoader);
            if (loaderEngine != null) {
                Field field_referenceMap = loaderEngine.getClass().getDeclaredField("referenceMap");
                field_referenceMap.setAccessible(true);
                Object referenceMap = field_referenceMap.get(loaderEngine);
                if (referenceMap != null) {
                    WeakHashMap<?, ?> weakHashMap = (WeakHashMap<?, ?>) referenceMap;
                    // The loop iterates a copy, so requestManager.clear can change the live map
                    // without breaking the iteration.
                    Map<Object, Object> copyHashMap = new WeakHashMap<Object, Object>(weakHashMap); //copy

                    int cachedTargetSize = copyHashMap.size();
                    int clearedTargetSize = 0;
                    // A single request manager for this context clears every matched target.
                    RequestManager requestManager = sImageLoader.createRequestManager(context);
                    for (Map.Entry<Object, Object> entry : copyHashMap.entrySet()) {
                        if (entry != null) {
                            // A key that is not a Target2 throws ClassCastException, which the
                            // catch below logs; the loop ends early with later targets left
                            // uncleared.
                            final Target2<?> target = (Target2<?>) entry.getKey();
                            if (target != null && isTargetInContext(context, target)) {
                                requestManager.clear(target);
                                clearedTargetSize++;
                            }
                        }
                    }
                    MediaLog.logDebug(TAG, "clearImageRequests: finish clearing, cachedTargetCount = " + cachedTargetSize + " clearedTargetCount = " + clearedTargetSize);
                } else {
                    MediaLog.logDebug(TAG, "clearImageRequests: referenceMapObj == null");
                }
            } else {
                MediaLog.logDebug(TAG, "clearImageRequests: loaderEngine == null");
            }
        } catch (Throwable e) {
            MediaLog.logErrorWithThrowable(TAG, "clearImageRequests: fail to clear", e);
        }
    }

    public static synchronized void shutdown() {
        MediaLog.logDebug(TAG, "shutdown: sImageLoader != null? " + (sImageLoader != null));
        if (sImageLoader != null) {
            try {
                // A failure here is only logged, and the reset below still runs, so a later
                // getLoader rebuilds from scratch.
                sImageLoader.clearMemory();
            } catch (Throwable e) {
                MediaLog.logErrorWithThrowable(TAG, "fail to clear memory cache", e);
            }
            sImageLoader = null;
        }
        // Cleared even when no loader existed, leaving the list empty until the next getLoader
        // setup.
        interceptors.clear();
    }

}
