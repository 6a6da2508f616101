/*
 * Keeps two static lookup tables, one for pages and one for views, that map string keys to weak
 * references. Cached objects can therefore be garbage-collected while still listed. A getter
 * returns null both for an unknown key and for an object that has been collected. Stale entries
 * are swept only when something is put into the same map.
 */
package app.ids;

import cached.CachedPage;
import cached.CachedView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeakRefCache {
    /**
     * These are plain HashMaps shared through static fields, so every caller in the process sees
     * the same entries.
     */
    public static final Map<String, WeakReference<CachedPage>> pageCache = new HashMap<>();
    public static final Map<String, WeakReference<CachedView>> viewCache = new HashMap<>();

    public static CachedPage getPage(String key) {
        WeakReference<CachedPage> ref = pageCache.get(key);
        // The entry is left in the map even when its referent has been collected; only a later put
        // removes it.
        return ref != null ? ref.get() : null;
    }

    public static CachedView getView(String key) {
        WeakReference<CachedView> ref = viewCache.get(key);
        return ref != null ? ref.get() : null;
    }

    public static void putPage(String key, CachedPage data) {
        // Sweeping before the insert keeps the map from collecting dead entries. A put with an
        // existing key then replaces that key's reference.
        clearExpired(pageCache);
        pageCache.put(key, new WeakReference<>(data));
    }

    public static void putView(String key, CachedView data) {
        clearExpired(viewCache);
        viewCache.put(key, new WeakReference<>(data));
    }

    /**
     * Removal happens only when the cached object is the same instance as data, compared by
     * identity. A caller holding an older view therefore cannot evict a newer view stored under
     * the same key.
     */
    public static void removeView(String key, CachedView data) {
       WeakReference<CachedView> ref = viewCache.get(key);
       if (ref != null && ref.get() == data) {
           viewCache.remove(key);
       }
    }

    /**
     * Unlike removeView, this removes the entry regardless of which page is stored.
     */
    public static void removePage(String key) {
        pageCache.remove(key);
    }

    public static <T> void clearExpired(Map<String, WeakReference<T>> cache) {
        Iterator<Map.Entry<String, WeakReference<T>>> it = cache.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, WeakReference<T>> entry = it.next();
            // Removes both null references and references whose object has already been collected.
            // The iterator's remove is used so the map can be changed during iteration without
            // ConcurrentModificationException.
            if (entry.getValue() == null || entry.getValue().get() == null) {
                it.remove();
            }
        }
    }
}
