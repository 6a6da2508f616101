/*
 * Builds the log text for a file part that failed to become a multipart body.
 */
package com.dalveren.android.network.impl

internal class MultipartErrorLog(
    private val e: Throwable
) : () -> String {
    override fun invoke(): String = "Build multi-part body failed. error: ${e.message}"
}
