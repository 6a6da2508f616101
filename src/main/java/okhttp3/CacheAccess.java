package okhttp3;

import java.io.IOException;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.CacheStrategy;

/** Reaches OkHttp 4's module-internal Cache members (get/put/remove/update/track*) for SafelyInternalCache. */
final class CacheAccess {
    private CacheAccess() {
    }

    static Response get(Cache cache, Request request) {
        return cache.get$okhttp(request);
    }

    static CacheRequest put(Cache cache, Response response) {
        return cache.put$okhttp(response);
    }

    static void remove(Cache cache, Request request) throws IOException {
        cache.remove$okhttp(request);
    }

    static void update(Cache cache, Response cached, Response network) {
        cache.update$okhttp(cached, network);
    }

    static void trackConditionalCacheHit(Cache cache) {
        cache.trackConditionalCacheHit$okhttp();
    }

    static void trackResponse(Cache cache, CacheStrategy cacheStrategy) {
        cache.trackResponse$okhttp(cacheStrategy);
    }
}
