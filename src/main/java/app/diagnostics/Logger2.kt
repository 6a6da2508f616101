package app.diagnostics

/**
 * Logging interface limited to debug and warning messages
 */
interface Logger2 {
    /**
     * Only debug and warning levels exist here; callers pass a fully built message string.
     */
    fun logDebug(msg: String)

    fun logWarning(msg: String)
}
