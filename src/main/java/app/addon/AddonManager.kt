/*
 * Fans each dispatched message out to callbacks kept in a synchronized, insertion-ordered set, and
 * is itself a callback; add and remove go straight to that set.
 */
package app.addon

import com.dalveren.luban.base.logger.LLog
import app.common.LazyFactory
import java.util.Collections
import java.util.LinkedHashSet

object AddonManager : AddonCallback {
    val callbacks: MutableSet<AddonCallback> by LazyFactory.create {
        Collections.synchronizedSet(LinkedHashSet<AddonCallback>())
    }

    @Synchronized
    override fun dispatch(type: String?, msg: Any?) {
        try {
            // Copies the set under its lock, so callbacks can register or unregister during
            // delivery; any throw skips the remaining callbacks and is logged.
            val snapshot = synchronized(callbacks) { callbacks.toList() }
            snapshot.forEach {
                it.dispatch(type, msg)
            }
        } catch (t: Throwable) {
            LLog.error("AddonMgr", t, "")
        }
    }

    fun addCallback(callback: AddonCallback) {
        callbacks.add(callback)
    }

    fun removeCallback(callback: AddonCallback) {
        callbacks.remove(callback)
    }
}
