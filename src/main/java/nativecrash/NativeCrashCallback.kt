/*
 * Declares the one callback for a native crash, which receives the thread, error class and
 * message, and an optional log path, native stack and abort message.
 */
package nativecrash

import com.dalveren.luban.common.model.portal.PortalInfo

interface NativeCrashCallback {
    fun onNativeCrash(
        isMainThread: Boolean,
        crashThreadName: String,
        errClass: String,
        errMsg: String,
        nativeLogPath: String?,
        nativeStackTrace: MutableList<PortalInfo.StacktraceElement>?,
        abortMessage: String?,
    )
}
