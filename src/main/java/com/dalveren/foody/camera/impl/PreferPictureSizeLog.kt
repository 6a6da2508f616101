/*
 * Pairs the requested picture width and height with the size actually chosen. For example, prefer
 * 1920 and 1080 with an actual size of 1280 by 720 yields "prefer.picture:[1920 * 1080]
 * actual:[1280 * 720]".
 */
package com.dalveren.foody.camera.impl

import android.util.Size

internal class PreferPictureSizeLog(
    private val preferWidth: Int,
    private val preferHeight: Int,
    private val actualSize: Size
) : () -> String {
    override fun invoke(): String =
        "setPreferPreviewAndPicture() >>> prefer.picture:[$preferWidth * $preferHeight] actual:[${actualSize.width} * ${actualSize.height}]"
}
