package app.launch.model

/**
 * One launch's timings (milliseconds, -1 when not reached) and its case, as LaunchInfoHolder copies
 * them for a report; kept in LaunchHistory while it is not yet sent.
 */
class LaunchInfo {
    var providerOnCreateTimeMs: Long = -1L
    var appStartTimeMs: Long = -1L
    var activityCreateTimeMs: Long = -1L
    var processStartTimeMs: Long = -1L
    var mainActivityCreateTimeMs: Long = -1L
    var splashResumeTimeMs: Long = -1L
    var rnStartTimeMs: Long = -1L
    var rnReadyTimeMs: Long = -1L
    var nativeRenderStartTimeMs: Long = -1L
    var homeShownTimeMs: Long = -1L
    var hostStartTimeMs: Long = -1L
    var hostReadyTimeMs: Long = -1L
    var nativeHomeTimeMs: Long = -1L
    var firstFrameTimeMs: Long = -1L
    var firstFrameDoneTimeMs: Long = -1L
    var loadStartTimeMs: Long = -1L
    var loadDoneTimeMs: Long = -1L
    var initStartTimeMs: Long = -1L
    var initDoneTimeMs: Long = -1L
    var bindStartTimeMs: Long = -1L
    var bindDoneTimeMs: Long = -1L
    var contentStartTimeMs: Long = -1L
    var contentDoneTimeMs: Long = -1L
    var layoutDoneTimeMs: Long = -1L
    var drawDoneTimeMs: Long = -1L
    var launchCase: String? = null
    var mode: Int = 0
    var homeType: Int = 0
    var redirected: String? = null
}
