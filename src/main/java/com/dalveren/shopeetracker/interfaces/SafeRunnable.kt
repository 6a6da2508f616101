package com.dalveren.shopeetracker.interfaces

import com.dalveren.shopeetracker.utils.Logger

/**
 * A task whose failures are logged instead of killing the thread that runs it.
 */
fun interface SafeRunnable : Runnable {
    fun safeRun()

    override fun run() {
        try {
            safeRun()
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
