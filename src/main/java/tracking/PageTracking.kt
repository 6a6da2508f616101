package tracking

/** A page (activity, tab or RN screen) that tells the APM modules its name. */
interface PageTracking {
    fun getPageTrackingInfo(): PageTrackingInfo
}
