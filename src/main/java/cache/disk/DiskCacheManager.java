/*
 * Keeps one process-wide registry of disk LRU cache helpers, one per integer resource type. init
 * must run first: it stores the application context and config, reads the app version code, and
 * creates the map that getHelper and getOrCreateHelper read. getOrCreateHelper builds each helper
 * through createHelper, which sizes it with getCacheMaxBytes and the config's cleanup factor, and
 * keeps it in the concurrent map.
 */
package cache.disk;

import android.content.Context;

import app.cache.manager.FileUtils;
import app.log3.MediaLog;
import app.media.file.MediaPathResolver;

import com.dalveren.sz.sysalia.mediautils.cache.config.SSZMediaCacheConfig;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public class DiskCacheManager {

  /**
   * The double-checked locking in getInstance relies on volatile so other threads see a fully
   * constructed instance.
   */
  public static volatile DiskCacheManager instance = null;
  public Context context;
  public ConcurrentHashMap<Integer, DiskLruCacheHelper> helperMap;
  public SSZMediaCacheConfig config;
  public long appVersion;

  public static DiskCacheManager getInstance() {
    if (instance == null) {
      synchronized (DiskCacheManager.class) {
        if (instance == null) {
          instance = new DiskCacheManager();
        }
      }
    }
    return instance;
  }

  public void init(Context context, SSZMediaCacheConfig config) {
    helperMap = new ConcurrentHashMap<>();
    this.context = context.getApplicationContext();
    this.config = config;
    // This version code is handed to every helper that createHelper builds.
    appVersion = FileUtils.getAppVersionCode(context);
    MediaLog.logInfo("DiskLruCacheFactory", "init appVersion = " + appVersion);
  }

  public final DiskLruCacheHelper createHelper(int resType) {
    MediaLog.logInfo("DiskLruCacheFactory", "build cache helper: resType: " + resType);

    DiskLruCacheHelper cacheHelper = null;
    float cleanupFactor = 0.5f;
    if (config != null) {
      cleanupFactor = config.getCleanupFactor();
    }

    // Cases 101, 102, 104, 105 and 106 open the cache with enableDiskNumLimit true, and 103 and
    // 107 open it with false. Any other type gets null, which getOrCreateHelper passes back to its
    // caller. Every helper here has one value per entry, and cleanupFactor falls back to 0.5 when
    // there is no config.
    switch (resType) {
      case 101:
      case 102:
      case 104:
      case 105:
      case 106:
        cacheHelper =
            new DiskLruCacheHelper(
                MediaPathResolver.getInstance().getCachePath(resType),
                1,
                getCacheMaxBytes(),
                true,
                cleanupFactor,
                 appVersion);
        break;

      case 103:
      case 107:
        cacheHelper =
            new DiskLruCacheHelper(
                MediaPathResolver.getInstance().getCachePath(resType),
                1,
                getCacheMaxBytes(),
                false,
                cleanupFactor,
                 appVersion);
        break;

      default:
        break;
    }

    return cacheHelper;
  }

  public final long getCacheMaxBytes() {
    // The configured threshold is in megabytes.
    float threshold = 80;
    if (config != null) {
      threshold = config.getCacheCleanupThreshold();
    }
    // Converts megabytes to bytes: the default of 80 gives 80 * 1024 * 1024 = 83886080.
    return Double.valueOf(threshold * 1024 * 1024).longValue();
  }

  public DiskLruCacheHelper getHelper(int resType) {
    return getOrCreateHelper(resType);
  }

  /**
   * Synchronized so that two callers cannot both build a helper for the same type.
   */
  public final synchronized DiskLruCacheHelper getOrCreateHelper(int resType) {
    String cacheDir = MediaPathResolver.getInstance().getCachePath(resType);
    String journalPath = cacheDir + "journal";
    // A missing journal file forces a new helper even when one is already mapped, and the new
    // helper replaces the old map entry.
    boolean reBuildCache = !new File(journalPath).exists();

    MediaLog.logInfo(
        "DiskLruCacheFactory",
        "generate: resType: "
            + resType
            + " cacheDir: "
            + cacheDir
            + " journalPath: "
            + journalPath
            + " reBuildCache: "
            + reBuildCache);

    if (reBuildCache
        || !helperMap.containsKey(resType)
        || helperMap.get(resType) == null) {
      MediaLog.logInfo("DiskLruCacheFactory", "generate: put in helperMap for resType: " + resType);
      DiskLruCacheHelper helper = createHelper(resType);
      // Unknown types are not stored, so this path never puts null into the map.
      if (helper == null) {
        return null;
      }
      helperMap.put(resType, helper);
    }

    return helperMap.get(resType);
  }
}
