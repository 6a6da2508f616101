package app.config5

/** Defaults of the in-app call config (DriverInAppCallConfig) until the remote config names its own. */
object CrashHookHolder {
    /** The call failure reasons that fall back to a phone call: none until the config lists them. */
    fun defaultFailedReasons(): List<Int> = emptyList()
}
