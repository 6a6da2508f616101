/*
 * Supplies the log message written after cancelAll has cancelled queued calls.
 */
package com.dalveren.android.network.impl

internal object CancelAllDoneLog : () -> String {
    override fun invoke(): String = "cancelAll() >>> done"
}
