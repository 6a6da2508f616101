/*
 * Supplies the screen width and height, their product, and the device density rounded up to a
 * whole number, each held in a lazy value from LazyFactory so the work is deferred until the first
 * read.
 */
package ui.viewbounds

import app.navmode.BuildInfo
import app.screen.ScreenUtils
import app.common.LazyFactory
import kotlin.math.ceil

object ScreenMetrics {
    private val screenWidth: Lazy<Int> = LazyFactory.create { ScreenUtils().getScreenWidth() }
    private val screenHeight: Lazy<Int> = LazyFactory.create { ScreenUtils().getScreenHeight() }
    private val screenArea: Lazy<Int> = LazyFactory.create { getScreenWidth() * getScreenHeight() }
    val roundedDensity: Lazy<Int> = LazyFactory.create {
        // Rounds up, so a density of 2.625 gives 3.
        ceil(BuildInfo.deviceDensity.getDensity()).toInt()
    }

    fun getScreenHeight(): Int {
        return screenHeight.value
    }

    fun getScreenWidth(): Int {
        return screenWidth.value
    }
}
