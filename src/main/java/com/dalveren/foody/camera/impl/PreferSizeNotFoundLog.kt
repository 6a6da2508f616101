/*
 * Returns a fixed message stating that no preferred size was found.
 */
package com.dalveren.foody.camera.impl

internal object PreferSizeNotFoundLog : () -> String {
    override fun invoke(): String = "setPreferPreviewAndPicture() >>> can't find prefer size"
}
