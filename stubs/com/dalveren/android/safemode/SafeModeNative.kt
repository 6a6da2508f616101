// Plain stand-in for libsafemode (the safe-mode SDK's native library, which is not rebuilt): the calls
// CrashWatcher makes into it. The native code appends the crash time (epoch seconds, one line each) to
// the process's crash record file, which CrashWatcher.countRecentCrashes reads and other processes
// watch; here that is plain file writing. Loading and the test hooks do nothing.
package com.dalveren.android.safemode

import java.io.File

internal object SafeModeNative {
    @Volatile
    private var recordPath: String? = null

    fun loadLibrary(name: String) = Unit

    fun setCrashRecordPath(path: String) {
        recordPath = path
    }

    fun recordToFile() {
        val path = recordPath ?: return
        File(path).appendText("${System.currentTimeMillis() / 1000}\n")
    }

    fun notifyNative() = Unit

    fun testNativeProcess() = Unit

    fun mockCrash() {
        throw IllegalStateException("safemode mock crash")
    }
}
