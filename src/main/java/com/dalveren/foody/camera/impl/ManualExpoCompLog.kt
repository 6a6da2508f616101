/*
 * Lazily builds a log message that reports the manual exposure value being set.
 */
package com.dalveren.foody.camera.impl

internal class ManualExpoCompLog(private val exposure: Int) : () -> String {

    override fun invoke(): String {
        return "manualExpoCompImpl() >>> set exposure[$exposure]"
    }
}
