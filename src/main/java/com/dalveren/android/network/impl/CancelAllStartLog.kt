/*
 * Supplies the log message written before cancelAll cancels any calls.
 */
package com.dalveren.android.network.impl

internal object CancelAllStartLog : () -> String {
    override fun invoke(): String = "cancelAll() >>> do"
}
