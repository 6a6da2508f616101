package app.monitor

/** Whether the performance monitors run: off until startMonitoring() (called some time after start). */
object MonitorSwitch {
    @Volatile
    private var on = false

    @JvmStatic
    fun startMonitoring() {
        on = true
    }

    @JvmStatic
    fun isOn(): Boolean = on
}
