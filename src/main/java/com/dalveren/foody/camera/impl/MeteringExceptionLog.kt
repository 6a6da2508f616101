/*
 * Builds a message that includes the exception thrown during metering.
 */
package com.dalveren.foody.camera.impl

internal class MeteringExceptionLog(
    private val e: Exception
) : () -> String {

    override fun invoke(): String {
        return "meteringImpl() >>> Exception while metering:${e}"
    }
}
