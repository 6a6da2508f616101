/*
 * Builds a fixed message saying that the camera does not support metering.
 */
package com.dalveren.foody.camera.impl

internal object MeteringUnsupportedLog : () -> String {

    override fun invoke(): String {
        return "meteringImpl() >>> camera didn't support metering"
    }
}
