/*
 * Forwards coded timestamps and messages to the reporter of the config given to setup(). Before
 * setup, or without a reporter, reports are dropped.
 */
package app.location.report

object LocationManager2 {
    var config: LocationConfig2? = null
        private set

    /**
     * A later call replaces the earlier config.
     */
    fun setup(config: LocationConfig2) {
        this.config = config
    }

    fun reportTime(code: Int, time: Long) {
        config?.reporter?.onTimestamp(code, time)
    }

    fun reportMessage(code: Int, message: String) {
        config?.reporter?.onMessage(code, message)
    }
}
