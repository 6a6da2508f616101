/*
 * Builds a message that includes the exception from a failed zoom.
 */
package com.dalveren.foody.camera.impl

internal class ZoomExceptionLog(
    private val e: Exception
) : () -> String {

    override fun invoke(): String {
        return "zoomImpl() >>> Exception while zooming:$e"
    }
}
