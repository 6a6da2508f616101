package app.perf

/** The performance monitor's view of the app: whether it is in the foreground (ForegroundTracker sets it). */
object PerfMonitor {
    @Volatile
    private var foreground = false

    @JvmStatic
    fun isForeground(): Boolean = foreground

    @JvmStatic
    fun setForeground(foreground: Boolean) {
        this.foreground = foreground
    }
}
