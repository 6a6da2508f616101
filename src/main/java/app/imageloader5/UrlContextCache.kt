/*
 * Records, per image URL, the context id resolved from a base id at registration, in a concurrent
 * map; removing a URL returns its id once and drops the entry.
 */
package app.imageloader5

import android.view.View
import app.brasarix.ContextResolver
import java.util.concurrent.ConcurrentHashMap
import imagemonitor.ImageMonitor

/**
 * 缓存image url和context对应关系
 */
class UrlContextCache(private val requestInfoProvider: ContextResolver) : ImageMonitor {

    private val contextIds = ConcurrentHashMap<String, String>()

    override fun registerContext(url: String, baseContextId: String, view: View) {
        contextIds[url] = requestInfoProvider.resolveContextId(baseContextId)
    }

    override fun removeContextId(url: String): String? {
        return contextIds.remove(url)
    }
}
