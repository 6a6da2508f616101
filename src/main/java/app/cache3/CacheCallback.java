/*
 * Receives the result of a cache trim queued through CacheManager2.scheduleTrim; both methods run
 * on the cache executor thread.
 */
package app.cache3;

public interface CacheCallback {
    void onSuccess();

    void onFailure();
}
