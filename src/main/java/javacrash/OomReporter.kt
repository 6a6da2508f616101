/*
 * Reports a crash as a JavaCrashOOMPb built from the thread and throwable. Thread name, message
 * and exception class are recorded for any throwable, with an empty message when it is null.
 * Memory stats, open file count and process status are gathered only for OutOfMemoryError.
 */
package javacrash

import app.crashinfo.OomCrashInfo
import app.memoryinfo.MemoryInfoProvider
import app.evvalor.PbReporter
import app.proc.ProcStatusReader
import com.dalveren.luban.module.javacrash.data.JavaCrashOOMPb

internal class OomReporter {
  companion object {
    fun reportOomCrash(t: Thread, e: Throwable) {
      val info =
          OomCrashInfo().apply {
            threadName = t.name
            message = e.message ?: ""
            exceptionClass = e.javaClass.name
            isOutOfMemory = e is OutOfMemoryError
            if (isOutOfMemory) {
              memoryStats = MemoryInfoProvider.getMemoryStats()
              val procStatus = ProcStatusReader
              // Free memory is stored as 0 in a 64-bit process and read from MemoryInfoProvider
              // otherwise.
              freeMemoryMb = if (procStatus.isProcess64Bit) 0f else MemoryInfoProvider.getAvailableMemoryMb()
              openFiles = procStatus.countOpenFiles()
              processStatus = procStatus.readProcStatus().toString()
            }
          }
      PbReporter.report(JavaCrashOOMPb(info), true)
    }
  }
}
