package app.navmode

import app.AppContextHolder

/** Facts of the device the app runs on. */
object BuildInfo {
    /** The screen's density (pixels per dp). */
    object DeviceDensity {
        fun getDensity(): Float = AppContextHolder.getContext().resources.displayMetrics.density
    }

    @JvmStatic
    val deviceDensity: DeviceDensity
        get() = DeviceDensity

    /** The device kind the APM log uploads name: its model. */
    @JvmStatic
    fun getDeviceType(): String = android.os.Build.MODEL

    /** The region the APM log uploads name when the app's own is unknown. */
    @JvmStatic
    fun getDefaultRegion(): String = "SG"
}
