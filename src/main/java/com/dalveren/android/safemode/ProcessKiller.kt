/*
 * Shuts down the current process: it logs the request, finishes the tracked activities, asks the
 * processCleaner of the registered SafeModeService to release resources, and then exits with
 * status 0.
 */
package com.dalveren.android.safemode

import app.AppContextHolder
import app.ForegroundTracker
import app.ProcessUtils2
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import kotlin.system.exitProcess

object ProcessKiller {

    val instance: ProcessKiller get() = this

    fun kill() {
        // The message is built inside the lambda, so the context and the process suffix are looked
        // up only when the logger evaluates it.
        LoggerFacade.debug("safemode.ProcessKiller") {
            val ctx = AppContextHolder.accessor.getAppContext()
            "[${ProcessUtils2.getCachedProcessSuffix(ctx)}] start to kill current process"
        }

        // Cleanup has to run first, because exitProcess never returns.
        cleanup()

        exitProcess(0)
    }

    fun cleanup() {
        // finish the activities, then let the registered cleaner release process resources
        try {
            ForegroundTracker.finishAllActivities()
            val safeModeService = (ServiceLoader.getService(SafeModeService::class.java))
            safeModeService?.processCleaner?.clean()
        } catch (e: Exception) {
            LoggerFacade.error("safemode.ProcessKiller") {
                e.message.toString()
            }
        }
    }
}
