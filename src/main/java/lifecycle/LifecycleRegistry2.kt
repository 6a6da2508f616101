package lifecycle

import android.app.Application
import app.AppContextHolder

/** Registers [ActivityCallbacks] with the app's Application (from AppContextHolder); each one once. */
object LifecycleRegistry2 {
    @JvmStatic
    val instance: LifecycleRegistry2
        get() = this

    private val registered = mutableSetOf<ActivityCallbacks>()

    private fun application(): Application? = runCatching { AppContextHolder.app }.getOrNull()

    @Synchronized
    fun register(callbacks: ActivityCallbacks) {
        val app = application() ?: return
        if (registered.add(callbacks)) app.registerActivityLifecycleCallbacks(callbacks)
    }

    @Synchronized
    fun unregister(callbacks: ActivityCallbacks) {
        if (registered.remove(callbacks)) application()?.unregisterActivityLifecycleCallbacks(callbacks)
    }
}
