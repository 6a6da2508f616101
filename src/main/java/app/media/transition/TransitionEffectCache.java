/*
 * Holds transition effect lists in memory, grouped first by a key derived from magic type and then
 * by tab id. It also pauses or resumes a download client as the app moves between background and
 * foreground. Building an instance registers a ForegroundObserver with the process lifecycle
 * observer, and release clears the lists and unregisters it. The observer reaches the cache only
 * through a weak reference and acts only once setListener has supplied a DownloadClient.
 */
package app.media.transition;

import com.dalveren.sz.sysalia.SysaLiaProcessLifecycleObserver;
import com.dalveren.sz.sysalia.effects.SSZTransitionEffectEntity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.download2.DownloadClient;
import app.log3.MediaLog;

/**
 * 转场特效内存缓存
 */
public class TransitionEffectCache {

    /**
     * 转场特效缓存map，key由magic type生成
     */
    public Map<String, Map<String, List<SSZTransitionEffectEntity>>> effectListCache;

    private static final String TAG = "SSZTransitionEffectMemoryCache";

    /**
     * volatile, so a thread that sees a non-null instance in getInstance also sees it fully
     * constructed.
     */
    public static volatile TransitionEffectCache instance;

    /**
     * listener包含下载器，需要监听外部状态更改下载行为
     */
    public DownloadClient listener;

    /**
     * 负责监听前后台切换
     */
    public ForegroundObserver lifecycleObserver;

    /**
     * Every construction registers a new observer, including instances made outside getInstance.
     */
    public TransitionEffectCache() {
        initCache();
    }

    public static TransitionEffectCache getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check stops two threads that both saw null from each creating
        // one.
        if (instance == null) {
            synchronized (TransitionEffectCache.class) {
                if (instance == null) {
                    instance = new TransitionEffectCache();
                }
            }
        }
        return instance;
    }

    public final void initCache() {
        effectListCache = new HashMap<>();
        lifecycleObserver = new ForegroundObserver(this);
        SysaLiaProcessLifecycleObserver.getInstance().addListener(lifecycleObserver);
    }

    /**
     * The singleton reference and the listener are kept, so getInstance later returns this emptied
     * instance without re-registering the observer.
     */
    public void release() {
        if (effectListCache != null) {
            effectListCache.clear();
        }
        if (lifecycleObserver != null) {
            SysaLiaProcessLifecycleObserver.getInstance().removeListener(lifecycleObserver);
        }
    }

    public static class ForegroundObserver implements SysaLiaProcessLifecycleObserver.LifecycleListener {

        /**
         * Weak, so registration with the process-wide observer does not keep the cache alive; once
         * it is collected, both callbacks just log and return.
         */
        public final WeakReference<TransitionEffectCache> ownerRef;

        public ForegroundObserver(TransitionEffectCache owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onForeground() {
            if (ownerRef.get() == null || ownerRef.get().getListener() == null) {
                MediaLog.logDebug(TAG, "onAppChangeToForeground: no need to resume");
                return;
            }
            MediaLog.logDebug(TAG, "onAppChangeToForeground: 恢复下载");
            ownerRef.get().getListener().resumeWaiting();
        }

        @Override
        public void onBackground() {
            if (ownerRef.get() == null || ownerRef.get().getListener() == null) {
                MediaLog.logDebug(TAG, "onAppChangeToBackground: no need to pause");
                return;
            }
            MediaLog.logDebug(TAG, "onAppChangeToBackground: 暂停全部下载");
            ownerRef.get().getListener().pauseAll();
        }
    }


    /**
     * 获取缓存key
     *
     * @param magicType 魔法类型
     */
    public static String getMemoryCacheKey(int magicType) {
        // The key is the magic type followed by the literal text none, so 3 gives 3none; each call
        // also writes an info log.
        MediaLog.logInfo(TAG, "Magic getMemoryCacheKey: " + magicType + "none");
        return magicType + "none";
    }

    public List<SSZTransitionEffectEntity> getCachedEffectList(int magicType, String tabId) {
        // Throws NullPointerException when no list was stored for the magic type and returns null
        // when the type exists but the tab does not, so check hasCachedEffectList first.
        return effectListCache.get(getMemoryCacheKey(magicType)).get(tabId);
    }

    public boolean hasCachedEffectList(int magicType, String tabId) {
        MediaLog.logInfo(TAG, "checkCacheEffectList: magicType: " + magicType + " tabId: " + tabId);
        return effectListCache.containsKey(getMemoryCacheKey(magicType)) && effectListCache.get(getMemoryCacheKey(magicType)).containsKey(tabId);
    }

    public void putEffectList(int magicType, String tabId, List<SSZTransitionEffectEntity> effects) {
        // Creates the inner map on first use for a magic type and replaces any list already stored
        // for tabId.
        effectListCache.computeIfAbsent(getMemoryCacheKey(magicType), key -> new HashMap<>()).put(tabId, effects);
    }

    /**
     * 在缓存中找到uuid对应的effect并更新其状态
     */
    public void updateEffectState(int magicType, String tabId, String uuid, int state) {
        MediaLog.logInfo(TAG, "updateEffectState: type: " + magicType + " tabId: " + tabId + " uuid: " + uuid + " magicState: " + state);
        String key = getMemoryCacheKey(magicType);
        if (effectListCache != null && effectListCache.containsKey(key) && effectListCache.get(key).containsKey(tabId)) {
            List<SSZTransitionEffectEntity> effectList = effectListCache.get(key).get(tabId);
            // Only the first entity whose effect id equals uuid is changed, in place; with no
            // match nothing changes.
            for (SSZTransitionEffectEntity entity : effectList) {
                if (entity.getTransitionEffectModel().getEffectId().equals(uuid)) {
                    entity.setState(state);
                    break;
                }
            }
            // Puts the same list object back, so this line leaves the map content unchanged.
            effectListCache.get(key).put(tabId, effectList);
        } else {
            MediaLog.logInfo(TAG, "updateEffectState: cannot update effect state, mEffectListMemoryCacheMap == null? " + (effectListCache == null) + " key = " + key);
        }
    }

    public DownloadClient getListener() {
        return listener;
    }

    public void setListener(DownloadClient listener) {
        // Only the first non-null client is kept; later calls are ignored.
        if (this.listener == null) {
            this.listener = listener;
        }
    }

}
