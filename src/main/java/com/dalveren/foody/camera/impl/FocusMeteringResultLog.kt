/*
 * When invoked, formats a boolean metering result into a log message.
 */
package com.dalveren.foody.camera.impl

internal class FocusMeteringResultLog(private val result: Boolean) : () -> String {
    override fun invoke(): String = "focusAndMeteringImpl() >>> metering rst:$result"
}
