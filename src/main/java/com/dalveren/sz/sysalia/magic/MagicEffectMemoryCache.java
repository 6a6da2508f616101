/*
 * Holds process-wide, in-memory caches for magic effects: tab lists, effect lists per tab,
 * browsing positions and one MagicEffectHelper per mode and media type. Every map is keyed by
 * getMemoryCacheKey, which joins the mode number with a media type name. Access goes through the
 * lazily created getInstance singleton. On creation the cache registers an AppLifecycleCallback,
 * which pauses every download of the shared DownloadClient when the app goes to the background and
 * resumes waiting ones when it returns to the foreground. releaseAllCache empties the tab,
 * effect-list and helper caches, releases the helpers and unregisters that callback.
 */
package com.dalveren.sz.sysalia.magic;

import android.content.Context;

import app.download2.DownloadClient;
import app.log3.MediaLog;

import com.dalveren.sz.sysalia.SysaLiaProcessLifecycleObserver;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MagicEffectMemoryCache {

  /**
   * volatile makes the double-checked locking in getInstance publish a fully built instance to
   * other threads.
   */
  public static volatile MagicEffectMemoryCache instance;

  // Memory Cache
  public Map<String, Map<String, List<SSZMediaMagicEffectEntity>>> magicListCache;
  /**
   * Tab lists keyed by getMemoryCacheKey.
   */
  public Map<String, List<SSZMediaMagicTable>> tabListCache;
  /**
   * Browsing position per key. releaseAllCache does not clear this map.
   */
  public Map<String, BrowsingHistory> browsingHistoryCache;
  /**
   * One helper per key. This map is created at declaration, while the others are created in
   * initCaches.
   */
  public Map<String, MagicEffectHelper> magicHelperCache = new HashMap<>();

  public AppLifecycleCallback lifecycleObserver;
  /**
   * Set at most once by setDownloadClient and driven by the lifecycle callback.
   */
  public DownloadClient downloadClient;

  public static String TAG = "MagicEffectMemoryCache";

  /**
   * The constructor is public, and each instance built registers its own lifecycle callback
   * through initCaches.
   */
  public MagicEffectMemoryCache() {
    initCaches();
  }

  public static MagicEffectMemoryCache getInstance() {
    if (instance == null) {
      synchronized (MagicEffectMemoryCache.class) {
        if (instance == null) {
          instance = new MagicEffectMemoryCache();
        }
      }
    }
    return instance;
  }

  // ==================== Lifecycle ====================

  public final void initCaches() {
    magicListCache = new HashMap<>();
    tabListCache = new HashMap<>();
    browsingHistoryCache = new HashMap<>();

    // The callback holds the cache only through a WeakReference, so registering it does not keep
    // the cache strongly reachable.
    lifecycleObserver = new AppLifecycleCallback(this);
    SysaLiaProcessLifecycleObserver.getInstance()
        .addListener(lifecycleObserver);
  }

  public void releaseAllCache() {
    MediaLog.logInfo(TAG, "releaseAllCache");
    // Maps are emptied rather than set to null, so later get and put calls still work after a
    // release.
    if (null != tabListCache) {
      tabListCache.clear();
    }
    if (null != magicListCache) {
      magicListCache.clear();
    }
    if (null != magicHelperCache) {
      for (MagicEffectHelper helper : magicHelperCache.values()) {
        // Each helper is released before the map is cleared, so no released helper stays reachable
        // through the cache.
        helper.release();
      }
      magicHelperCache.clear();
    }

    // After removal, app foreground and background changes no longer pause or resume downloads for
    // this cache.
    if (lifecycleObserver != null) {
      SysaLiaProcessLifecycleObserver.getInstance()
          .removeListener(lifecycleObserver);
    }
  }

  // ==================== Magic Cache Check ====================

  public boolean isMagicTabCached(int magicMode, int magicType) {
    MediaLog.logInfo(TAG, "checkCacheMagicTab: magicType = " + magicMode + " cameraType = " + magicType);
    String key = getMemoryCacheKey(magicMode, magicType);
    return tabListCache.containsKey(key);
  }

  public boolean isMagicListCached(int magicMode, int magicType, String tabId) {
    MediaLog.logInfo(TAG, "checkCacheMagicList: magicType = " + magicMode + " cameraType = "
        + magicType + " tabId: " + tabId);
    // Checks both levels: the mode and type key must exist, and its inner map must hold tabId.
    return magicListCache.containsKey(getMemoryCacheKey(magicMode, magicType))
        && magicListCache.get(getMemoryCacheKey(magicMode, magicType)).containsKey(tabId);
  }

  // ==================== Magic Cache Get/Put ====================

  public List<SSZMediaMagicTable> getMagicTabList(int magicMode, int magicType) {
    MediaLog.logInfo(TAG, "getMagicTabList: magicType = " + magicMode + " cameraType = " + magicType);
    String key = getMemoryCacheKey(magicMode, magicType);
    return tabListCache.get(key);
  }

  public List<SSZMediaMagicEffectEntity> getMagicList(int magicMode, String tabId, int magicType) {
    MediaLog.logInfo(TAG, "getMagicList: magicType = " + magicMode + " tabId = " + tabId + " cameraType = " + magicType);
    String key = getMemoryCacheKey(magicMode, magicType);
    // The outer lookup is dereferenced directly, so callers must first confirm the key with
    // isMagicListCached.
    return magicListCache.get(key).get(tabId);
  }

  public void putMagicTabList(int magicMode, int magicType, List<SSZMediaMagicTable> tabs) {
    tabListCache.put(getMemoryCacheKey(magicMode, magicType), tabs);
  }

  public void putMagicList(int magicMode, int magicType, String tabId, List<SSZMediaMagicEffectEntity> magics) {
    // The inner map is created the first time a tab is stored for a given mode and type.
    magicListCache.computeIfAbsent(getMemoryCacheKey(magicMode, magicType), key -> new HashMap<>()).put(tabId, magics);
  }

  /*===========Browsing History Cache===========*/

  public BrowsingHistory getBrowsingHistory(int type, int mediaType) {
    String key = getMemoryCacheKey(type, mediaType);
    MediaLog.logDebug(TAG, "getBrowsingHistory: type = " + type + " mediaType = " + mediaType + " key = " + key);
    return browsingHistoryCache.get(key);
  }

  public void putBrowsingHistory(int type, int mediaType,
      BrowsingHistory browsingHistory) {
    MediaLog.logDebug(TAG, "putBrowsingHistory: type = " + type + " mediaType = " + mediaType);
    String key = getMemoryCacheKey(type, mediaType);
    browsingHistoryCache.put(key, browsingHistory);
  }

  public void clearBrowsingHistory(int type, int mediaType) {
    MediaLog.logDebug(TAG, "clearBrowsingHistory: type = " + type + " mediaType = " + mediaType);
    String key = getMemoryCacheKey(type, mediaType);
    browsingHistoryCache.remove(key);
  }

  /*===========Magic Helper Cache===========*/
  public MagicEffectHelper getMagicHelper(int magicMode, int magicType, String jobId, Context context) {
    // For example, mode 0 and type 2 give the key "0video".
    String key = getMemoryCacheKey(magicMode, magicType);
    MediaLog.logDebug(TAG,
        "getMagicHelper: magicType = " + magicMode + " mediaType = " + magicType + " jobId = " + jobId + " key = " + key);
    // Only mode 0 passes magicType to the helper. Other modes still get separate helpers per type,
    // because the key includes the type name.
    if (magicMode == 0) {
      if (magicHelperCache.get(key) == null) {
        magicHelperCache.put(key, new MagicEffectHelper(context, magicMode, magicType, jobId));
      }
    } else {
      if (magicHelperCache.get(key) == null) {
        magicHelperCache.put(key, new MagicEffectHelper(context, magicMode, jobId));
      }
    }
    return magicHelperCache.get(key);
  }

  /*===========MagicEffect State===========*/
  public void updateMagicState(int magicMode, int magicType, String tabId, String uuid, int magicState) {
    MediaLog.logInfo(TAG,
        "updateMagicState: type = " + magicMode + " mediaType = " + magicType + " tabId = " + tabId + " uuid = "
            + uuid
            + " magicState = " + magicState);
    if (magicListCache == null) {
      MediaLog.logInfo(TAG, "updateMagicState: cannot update magic state, mMagicListMemoryCacheMap == null");
      return;
    }

    Collection<Map<String, List<SSZMediaMagicEffectEntity>>> maps = magicListCache.values();
    if (maps == null) {
      return;
    }
    // Walks every cached key and tab, so an effect listed under several tabs is updated in each.
    // The break only ends the scan of the current list.
    for (Map<String, List<SSZMediaMagicEffectEntity>> map : maps) {
      if (map == null) {
        continue;
      }
      Collection<List<SSZMediaMagicEffectEntity>> lists = map.values();
      if (lists == null) {
        continue;
      }
      for (List<SSZMediaMagicEffectEntity> items : lists) {
        if (items == null) {
          continue;
        }
        for (SSZMediaMagicEffectEntity item : items) {
          // Requires every cached item to have a non-null uuid.
          if (item.getUuid().equals(uuid)) {
            item.setState(magicState);
            break;
          }
        }
      }
    }
  }

  /*===========Cache Key===========*/
  public static String getMemoryCacheKey(int magicMode, int magicType) {
    // Any magicType other than 1 or 2 becomes "none". For example, mode 1 with type 0 or type 5
    // both give "1none" and so share cache entries.
    String type = "none";
    if (magicType == 1) {
      type = "photo";
    } else if (magicType == 2) {
      type = "video";
    }
    MediaLog.logInfo(TAG, "Magic getMemoryCacheKey: " + magicMode + type);
    return magicMode + type;
  }

  public void setDownloadClient(DownloadClient downloadClient) {
    MediaLog.logInfo(TAG, "setDownloadClient: null == mDownloadClient? " + (this.downloadClient == null));
    // The first non-null client wins and later calls are ignored. Passing null while none is set
    // leaves the field null.
    if (this.downloadClient == null) {
      this.downloadClient = downloadClient;
    }
  }

  public DownloadClient getDownloadClient() {
    return downloadClient;
  }

  /**
   * Plain holder of a list position, page and tab id, stored per key in browsingHistoryCache.
   */
  public static class BrowsingHistory {

    public int position;
    public int page;
    public String tabId;

    public int getPosition() {
      return position;
    }

    public int getPage() {
      return page;
    }

    public String getTabId() {
      return tabId;
    }

    public void setPage(int page) {
      this.page = page;
    }

    public void setPosition(int position) {
      this.position = position;
    }

    public void setTabId(String tabId) {
      this.tabId = tabId;
    }
  }

  public static class AppLifecycleCallback implements SysaLiaProcessLifecycleObserver.LifecycleListener {

    public final WeakReference<MagicEffectMemoryCache> cacheRef;

    public AppLifecycleCallback(MagicEffectMemoryCache cache) {
      this.cacheRef = new WeakReference<>(cache);
    }

    @Override
    public void onForeground() {
      // If the cache has been collected or has no client yet, this event is only logged.
      if (cacheRef.get() != null && cacheRef.get().downloadClient != null) {
        MediaLog.logDebug(TAG, "onAppChangeToForeground: 恢复下载");
        cacheRef.get().downloadClient.resumeWaiting();
      } else {
        MediaLog.logDebug(TAG, "onAppChangeToForeground: no need to resume");
      }
    }

    @Override
    public void onBackground() {
      if (cacheRef.get() != null && cacheRef.get().downloadClient != null) {
        MediaLog.logDebug(TAG, "onAppChangeToBackground: 暂停全部下载");
        cacheRef.get().downloadClient.pauseAll();
      } else {
        MediaLog.logDebug(TAG, "onAppChangeToBackground: no need to pause");
      }
    }
  }
}
