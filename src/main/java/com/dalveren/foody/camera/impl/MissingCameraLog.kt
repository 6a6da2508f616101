/*
 * Supplies a fixed log message for when no camera instance exists.
 */
package com.dalveren.foody.camera.impl

internal object MissingCameraLog : kotlin.Function0<String> {
    override fun invoke(): String = buildString {
        append("asyncWithCamera() >>> missing camera instance")
    }
}
