/*
 * When invoked, builds a message that appends the captured exception's text to the auto-exposure
 * lock context.
 */
package com.dalveren.foody.camera.impl

internal class AutoExposureLockErrorLog(private val exception: Exception) : () -> String {
    override fun invoke(): String {
        return "setAutoExposureLock() >>> Exception while setting ae lock:$exception"
    }
}
