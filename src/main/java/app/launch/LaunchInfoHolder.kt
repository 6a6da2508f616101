/*
 * Process-wide holder of launch timestamps and launch attributes, snapshotted into a LaunchInfo
 * for reporting. Every timestamp starts at -1, meaning not recorded yet, and the interval math in
 * LaunchMonitor clamps or skips values built from such unset marks.
 */
package app.launch

import app.log.AppLog
import app.launch.model.LaunchInfo

object LaunchInfoHolder {
    private const val TAG = "LaunchInfoHolder"

    /**
     * Only this field has a recorder method here, which logs when an earlier positive value is
     * replaced.
     */
    var providerOnCreateTimeMs: Long = -1L
        private set

    var appStartTimeMs: Long = -1L
        private set

    var activityCreateTimeMs: Long = -1L
        /**
         * Writable from inside the module, unlike most fields, which can only be set from this
         * object.
         */
        internal set

    /**
     * Public setter, so any caller may write the process start time.
     */
    var processStartTimeMs: Long = -1L

    var mainActivityCreateTimeMs: Long = -1L
        private set

    var splashResumeTimeMs: Long = -1L
        private set
    var rnStartTimeMs: Long = -1
        private set
    var rnReadyTimeMs: Long = -1
        private set
    var nativeRenderStartTimeMs: Long = -1
        private set
    var homeShownTimeMs: Long = -1
        private set
    var hostStartTimeMs: Long = -1
        private set
    var hostReadyTimeMs: Long = -1
        private set
    var nativeHomeTimeMs: Long = -1
        private set
    var firstFrameTimeMs: Long = -1
        private set
    var firstFrameDoneTimeMs: Long = -1
        private set
    var loadStartTimeMs: Long = -1
        private set
    var loadDoneTimeMs: Long = -1
        private set
    var initStartTimeMs: Long = -1
        private set
    var initDoneTimeMs: Long = -1
        private set
    var bindStartTimeMs: Long = -1
        private set
    var bindDoneTimeMs: Long = -1
        private set
    var contentStartTimeMs: Long = -1
        private set
    var contentDoneTimeMs: Long = -1
        private set
    var layoutDoneTimeMs: Long = -1
        private set
    var drawDoneTimeMs: Long = -1
        private set

    var launchCase: String = ""
        private set
    /**
     * Defaults to 2. LaunchMonitor computes its mode-dependent intervals only for modes 0 and 1,
     * so with the default those intervals come out as 0.
     */
    var mode: Int = 2
        private set
    /**
     * 0 means the home type is unknown; LaunchMonitor then infers it from which home timestamp was
     * recorded.
     */
    var homeType = 0
        private set
    
    var redirected = "false"
        private set

    /**
     * Copies every field into a new LaunchInfo, so later changes to the holder do not alter a
     * snapshot already queued for reporting.
     */
    fun toLaunchInfo(): LaunchInfo {
        val info = LaunchInfo()
        info.providerOnCreateTimeMs = providerOnCreateTimeMs
        info.appStartTimeMs = appStartTimeMs
        info.activityCreateTimeMs = activityCreateTimeMs
        info.processStartTimeMs = processStartTimeMs
        info.mainActivityCreateTimeMs = mainActivityCreateTimeMs
        info.splashResumeTimeMs = splashResumeTimeMs
        info.rnStartTimeMs = rnStartTimeMs
        info.rnReadyTimeMs = rnReadyTimeMs
        info.nativeRenderStartTimeMs = nativeRenderStartTimeMs
        info.homeShownTimeMs = homeShownTimeMs
        info.hostStartTimeMs = hostStartTimeMs
        info.hostReadyTimeMs = hostReadyTimeMs
        info.nativeHomeTimeMs = nativeHomeTimeMs
        info.firstFrameTimeMs = firstFrameTimeMs
        info.firstFrameDoneTimeMs = firstFrameDoneTimeMs
        info.loadStartTimeMs = loadStartTimeMs
        info.loadDoneTimeMs = loadDoneTimeMs
        info.initStartTimeMs = initStartTimeMs
        info.initDoneTimeMs = initDoneTimeMs
        info.bindStartTimeMs = bindStartTimeMs
        info.bindDoneTimeMs = bindDoneTimeMs
        info.contentStartTimeMs = contentStartTimeMs
        info.contentDoneTimeMs = contentDoneTimeMs
        info.layoutDoneTimeMs = layoutDoneTimeMs
        info.drawDoneTimeMs = drawDoneTimeMs
        info.launchCase = launchCase
        info.mode = mode
        info.homeType = homeType
        info.redirected = redirected
        return info
    }

    fun recordProviderOnCreate(value: Long) {
        // Only a positive earlier value counts as already set, since -1 marks an unset value.
        if (providerOnCreateTimeMs > 0) {
            AppLog.info(TAG,  "providerOnCreateTimeMs is over written! old=$providerOnCreateTimeMs, new=$value")
        }
        providerOnCreateTimeMs = value
        AppLog.info(TAG, "lifecycle: reportProviderAttachInfoTimeMs=$value")
    }
}
