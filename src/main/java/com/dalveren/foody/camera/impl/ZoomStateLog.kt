/*
 * Builds the debug message for a zoom request. It keeps the Parameters object and reads its zoom
 * only when invoked, so it prints whatever zoom the object holds at that moment.
 */
package com.dalveren.foody.camera.impl

import android.hardware.Camera

internal class ZoomStateLog(
    private val parameters: Camera.Parameters,
    private val zoomWeight: Float,
    private val max: Int
) : () -> String {

    override fun invoke(): String {
        return "zoomImpl() >>> currentZoom[${parameters.zoom}] " +
                "zoomWeight[$zoomWeight] " +
                "max[$max]"
    }
}
