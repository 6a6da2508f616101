/*
 * Builds a log message for a RuntimeException raised while reading camera parameters.
 */
package com.dalveren.foody.camera.impl

internal class SyncParamsExceptionLog(private val exception: RuntimeException) : kotlin.Function0<String> {
        override fun invoke(): String = buildString {
            append("syncWithCameraParameters() >>> Exception while getting Camera.parameters:")
            append(exception)
        }
    }
