package app.imageview

import app.util.DensityUtils

/**
 * The screen's size for laying out views and sizing images.
 */
object ScreenHelper {
    fun getScreenWidth(): Int = DensityUtils.getScreenWidth()
}
