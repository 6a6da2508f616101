package com.dalveren.react.modules.imageview

import android.graphics.Shader
import android.widget.ImageView

/** The JS resizeMode of the image view ("contain", "cover", "stretch", "center", "repeat") as the view's scale type and tile mode. */
object ImageResizeMode {
    @JvmStatic
    fun toScaleType(resizeMode: String?): ImageView.ScaleType = when (resizeMode) {
        "contain" -> ImageView.ScaleType.FIT_CENTER
        "stretch", "repeat" -> ImageView.ScaleType.FIT_XY
        "center" -> ImageView.ScaleType.CENTER_INSIDE
        // "cover" and an unset mode
        else -> ImageView.ScaleType.CENTER_CROP
    }

    @JvmStatic
    fun toTileMode(resizeMode: String?): Shader.TileMode =
        if (resizeMode == "repeat") Shader.TileMode.REPEAT else Shader.TileMode.CLAMP
}
