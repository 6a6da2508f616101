package app.context4

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context

/**
 * The holder keeps a Context in a static field, which this lint check flags.
 */
@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    @JvmField
    var forceEnabled = false

    var context: Context? = null
    var callback: ContextCallback? = null
    var cachedApplication: Application? = null
    var debuggable: Boolean? = null

    @JvmField
    var debugFlag = false

    // Prefers the stored context, then the cached application, then the context's application context.
    val application: Application?
        get() {
            val current = context
            if (current is Application) return current
            val cached = cachedApplication
            if (cached != null) return cached
            if (current?.applicationContext is Application) {
                return context?.applicationContext as Application
            }
            return null
        }

    // Falls back to the stored flag while debuggability is unknown.
    fun isRelease(): Boolean {
        val current = debuggable
        // Unknown debuggability yields forceEnabled; debuggable true yields false, debuggable
        // false yields true.
        return if (current == null) forceEnabled else current == false
    }
}
