/*
 * Keeps process-wide, mutable state in one singleton: a context, an optional ConnectEnvProvider
 * callback, a cached Application and several debug flags. Fields are exposed to Java through
 * @JvmField and also through getters and setters that only read or assign, so both routes reach
 * the same storage. No synchronization is applied to any field.
 */
package app.context4

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    @JvmField
    var forceEnabled = false

    @JvmField
    var context: Context? = null
    @JvmField
    var callback: ConnectEnvProvider? = null
    @JvmField
    var cachedApplication: Application? = null
    /**
     * Null means debuggability is not yet known, and isRelease and getDebuggable each treat that
     * null differently.
     */
    @JvmField
    var debuggable: Boolean? = null
    @JvmField
    var connectionLive = false

    @JvmField
    var debugFlag = false

    // Prefers the stored context, then the cached application, then the context's application context.
    val application: Application?
        @JvmName("application") get() {
            val current = context
            if (current is Application) return current
            val cached = cachedApplication
            if (cached != null) return cached
            // Reached only when context is not itself an Application and nothing is cached; a null
            // context falls through to return null.
            if (current?.applicationContext is Application) {
                return context?.applicationContext as Application
            }
            return null
        }

    // Falls back to the stored flag while debuggability is unknown.
    fun isRelease(): Boolean {
        val current = debuggable
        // Traced: null gives forceEnabled, false gives true, and true gives false whatever
        // forceEnabled holds.
        return if (current == null) forceEnabled else current == false
    }

    // The call forms its Kotlin callers use.
    val instance: AppContextHolder get() = this

    val isDebug: Boolean get() = debugFlag

    fun getContext(): Context? = context

    fun setContext(context: Context?) {
        this.context = context
    }

    fun getApplication(): Application? = application

    fun setCachedApplication(application: Application?) {
        cachedApplication = application
    }

    /**
     * Unknown (null) debuggability reads as false here.
     */
    fun getDebuggable(): Boolean = debuggable == true

    fun setDebuggable(debuggable: Boolean) {
        this.debuggable = debuggable
    }

    fun getDebugFlag(): Boolean = debugFlag

    fun setForceEnabled(enabled: Boolean) {
        forceEnabled = enabled
    }

    fun setConnectionLive(live: Boolean) {
        connectionLive = live
    }

    fun setCallback(callback: ConnectEnvProvider?) {
        this.callback = callback
    }
}
