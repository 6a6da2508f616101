package app.imageview

import app.util.DensityUtils

/**
 * The screen's size for laying out views and sizing images.
 */
object ScreenHelper {
    fun getScreenWidth(): Int = DensityUtils.getScreenWidth()

    fun screenWidth(): Int = getScreenWidth()

    fun screenHeight(): Int = DensityUtils.getScreenHeight()

    /** Height over width (1.5 for a 1080x1620 screen); 0 while the width is unknown. */
    fun aspectRatio(): Float = screenWidth().let { if (it <= 0) 0f else screenHeight().toFloat() / it }
}
