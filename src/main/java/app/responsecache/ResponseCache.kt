/*
 * Holds OkHttp responses in a lazily created concurrent map keyed by a Long. On evict, a stored
 * response is reported to GlideImageCollector as a finished download, then removed. Lookup and
 * removal run in separate synchronized blocks.
 */
package app.responsecache

import app.image.collector.GlideImageCollector
import app.util.LazyFactory
import okhttp3.Response
import java.util.concurrent.ConcurrentHashMap

object ResponseCache {
    private val cache: ConcurrentHashMap<Long, Response> by LazyFactory.create {
        ConcurrentHashMap<Long, Response>(100)
    }

    fun put(hashCode: Long, response: Response) {
        synchronized(cache) {
            cache[hashCode] = response
        }
    }

    fun evict(hashCode: Long) {
        val response = synchronized(cache) {
            // A missing key returns early, so nothing is reported for an absent entry.
            cache[hashCode]
        } ?: return

        val url = response.request.url.toString()
        GlideImageCollector.downloadEnd(url, 0, null, response, null)

        synchronized(cache) {
            cache.remove(hashCode)
        }
    }
}
