package config

import app.context4.AppContextHolder

/** Whether the app runs as a debuggable build. */
object DebugConfig {
    @JvmStatic
    val isDebug: Boolean get() = AppContextHolder.getDebuggable()
}
