/*
 * Pairs the requested preview width and height with the size actually chosen. For example, prefer
 * 1280 and 720 with an actual size of 960 by 540 yields "prefer.preview:[1280 * 720] actual:[960 *
 * 540]".
 */
package com.dalveren.foody.camera.impl

import android.util.Size

internal class PreferPreviewSizeLog(
    private val preferWidth: Int,
    private val preferHeight: Int,
    private val actualSize: Size
) : () -> String {
    override fun invoke(): String =
        "setPreferPreviewAndPicture() >>> prefer.preview:[$preferWidth * $preferHeight] actual:[${actualSize.width} * ${actualSize.height}]"
}
