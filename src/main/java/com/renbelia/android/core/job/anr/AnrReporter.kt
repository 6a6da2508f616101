package com.renbelia.android.core.job.anr

import app.AppContextHolder
import app.service.ServiceLocator
import com.dalveren.luban.api.anr.AnrModuleApi
import com.dalveren.luban.base.logger.LLog
import java.io.File
import java.util.UUID

/**
 * Writes an ANR's message and main-thread stack to a trace file under the app's cache dir and hands
 * it to the APM ANR module.
 */
object AnrReporter {
    fun report(message: String, stackTraces: Array<StackTraceElement>): File? {
        LLog.warn("AnrTask", message)
        val dir = runCatching { File(AppContextHolder.getContext().cacheDir, "anr") }.getOrNull() ?: return null
        dir.mkdirs()
        val eventUUID = UUID.randomUUID().toString()
        val file = File(dir, "anr_${System.currentTimeMillis()}_$eventUUID.txt")
        file.writeText(message + "\n" + stackTraces.joinToString("\n") { "\tat $it" })
        ServiceLocator.get(AnrModuleApi::class.java)?.reportAnrData(file, "runtime", eventUUID)
        return file
    }
}
