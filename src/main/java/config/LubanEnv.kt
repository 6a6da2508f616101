package config

import app.context4.AppContextHolder

/** The APM SDK's run mode: debug as the host set it when the SDK started. */
object LubanEnv {
    @JvmStatic
    val isDebug: Boolean
        get() = AppContextHolder.getDebuggable()
}
