/*
 * Formats an exception from setting flash mode, including the one created when no camera exists.
 */
package com.dalveren.foody.camera.impl

internal class SetFlashModeErrorLog(private val exception: java.lang.Exception) : () -> String {
    override fun invoke(): String = "setFlashMode() >>> Exception while setting flash mode:$exception"
}
