/*
 * Builds the failure log text for a request, embedding the stored exception, or null when there is
 * none.
 */
package com.dalveren.android.network.impl

import okhttp3.Response

internal class ExecuteErrorLog(
    private val result: Result<Response>
) : () -> String {
    override fun invoke(): String = "execute request failed. message = ${result.exceptionOrNull()}"
}
