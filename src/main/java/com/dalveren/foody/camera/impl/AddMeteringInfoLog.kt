/*
 * Supplies, as a string-returning function, a fixed message about adding metering information.
 */
package com.dalveren.foody.camera.impl

internal object AddMeteringInfoLog : () -> String {
    override fun invoke(): String = "focusAndMeteringImpl() >>> add metering info"
}
