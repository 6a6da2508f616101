/*
 * Builds a message with the clamped zoom value about to be set.
 */
package com.dalveren.foody.camera.impl

internal class ZoomFinalSetLog(
    private val zoom: Int
) : () -> String {

    override fun invoke(): String {
        return "zoomImpl() >>> final set zoom.param:${zoom}"
    }
}
