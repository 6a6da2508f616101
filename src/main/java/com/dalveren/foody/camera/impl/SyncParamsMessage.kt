/*
 * Prefixes any given message with the syncWithCameraParameters() tag when invoked.
 */
package com.dalveren.foody.camera.impl

internal class SyncParamsMessage(private val message: String) : kotlin.Function0<String> {
        override fun invoke(): String = buildString {
            append("syncWithCameraParameters() >>> ")
            append(message)
        }
    }
