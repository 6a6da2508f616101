/*
 * Holds crash-module switches: plain flags and a fixed timeout set in code, plus toggles read from
 * ToggleFlags on each access; sampling, dump, upload and retry all read the same flag.
 */
package nativecrash

import luban.toggle.ToggleFlags

object CrashConfig {
    /**
     * Four seconds, as 1000 ms times 4.
     */
    val timeoutMillis = 1000L * 4
    var nativeEnabled = true
    var logEnabled = true

    val isSamplingEnabled: Boolean
        get() = ToggleFlags.isEnabled()

    val isDumpEnabled: Boolean
        get() = ToggleFlags.isEnabled()

    val isUploadEnabled: Boolean
        get() = ToggleFlags.isEnabled()

    val isRetryEnabled: Boolean
        get() = ToggleFlags.isEnabled()

    val isDebugEnabled: Boolean
        get() = ToggleFlags.isDebugMode()

    var reportOnStart = true
    var retryOnStart = true
    var cleanOnStart = true
}
