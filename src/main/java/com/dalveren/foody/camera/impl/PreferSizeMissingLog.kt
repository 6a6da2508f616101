/*
 * Returns a fixed message stating that no preferred size could be found.
 */
package com.dalveren.foody.camera.impl

internal object PreferSizeMissingLog : () -> String {
    override fun invoke(): String = "setPreferPreviewAndPicture() >>> can't find prefer size"
}
