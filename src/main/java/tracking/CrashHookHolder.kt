package tracking

/** An activity that hands its PageTracking to the crash and page hooks. */
interface CrashHookHolder {
    fun getPageTracking(): PageTracking
}
