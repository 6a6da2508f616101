/*
 * Builds a log message for an exception thrown while setting preview and picture parameters.
 */
package com.dalveren.foody.camera.impl

internal class PreferParamErrorLog(private val exception: Exception) : kotlin.Function0<String> {
    override fun invoke(): String =
        buildString {
            append("setPreferPreviewAndPicture() >>> Exception while set param:")
            append(exception)
        }
}
