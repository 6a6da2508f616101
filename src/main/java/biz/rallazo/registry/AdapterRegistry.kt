package biz.rallazo.registry

import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of [BizAdapter]s keyed by their BizID; each BizID may be registered only once.
 */

object AdapterRegistry {

    /**
     * Adapters
     */
    private val adapters = ConcurrentHashMap<String, BizAdapter<Any, Any>>()

    /**
     * register
     */
    fun register(adapter: BizAdapter<Any, Any>) {
        // A second registration for the same bizId throws IllegalStateException naming the class
        // already holding it, and the first adapter stays in place.
        val old = adapters[adapter.bizId]
        if (old != null) {
            error("BizID: \"${adapter.bizId}\" has already been registered by ${old.javaClass.simpleName}")
        }
        adapters[adapter.bizId] = adapter
    }

    /**
     * Find and return the BizAdapter.
     */
    fun find(bizID: String): BizAdapter<Any, Any>? {
        return adapters[bizID]
    }
}
