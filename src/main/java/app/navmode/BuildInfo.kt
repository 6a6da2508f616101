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
}
