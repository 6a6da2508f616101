/*
 * Process-wide registry of callbacks grouped by business ID; every method is synchronized on the
 * object, and each list is copy-on-write, so callers can iterate it while others add or remove.
 */
package app.callback2

import java.util.concurrent.CopyOnWriteArrayList

internal object CallbackRegistry {
    private val callbacksByBizId = HashMap<String, CopyOnWriteArrayList<Callback2<Any, Any>>>()

    @Synchronized
    fun addCallback(bizID: String, callback: Callback2<Any, Any>) {
        val callbacks = callbacksByBizId.getOrPut(bizID) { CopyOnWriteArrayList() }
        // Adding the same callback twice registers it only once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    @Synchronized
    fun removeCallback(bizID: String, callback: Callback2<Any, Any>) {
        callbacksByBizId[bizID]?.remove(callback)
    }

    @Synchronized
    fun getCallbacks(bizID: String): CopyOnWriteArrayList<Callback2<Any, Any>>? {
        return callbacksByBizId[bizID]
    }
}
