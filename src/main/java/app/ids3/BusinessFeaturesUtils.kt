package app.ids3

import app.featureflags.FeatureFlags
import app.log3.MediaLog

object BusinessFeaturesUtils {

    private val TAG = "SSZ" + "BusinessFeaturesUtils"

    /**
     * Whether the multiple video feature is enabled for the given job.
     */
    fun isMultipleVideoEnabled(jobId: String?): Boolean {
        val isMultipleVideosOn = FeatureFlags.isMultipleVideosOn()
        val isSupportMultipleVideo = MediaConfigUtil.getMultipleVideoConfig2(jobId).isSupportMultipleVideo()
        val isShouldMultipleVideosOn = FeatureFlags.isShouldMultipleVideosOn()
        val allowVideo = FeatureFlags.allowVideo()
        MediaLog.logDebug(
            TAG,
            "isMultipleVideosOn : $isMultipleVideosOn, isSupportMultipleVideo : $isSupportMultipleVideo" +
                    "" + isShouldMultipleVideosOn + "" + allowVideo
        )
        return isMultipleVideosOn &&
                isSupportMultipleVideo &&
                isShouldMultipleVideosOn &&
                allowVideo
    }

    /** Whether the host lets users make duets (its feature checker's "duet" switch). */
    @JvmStatic
    fun isDuetEnabled(): Boolean = !FeatureFlags.isNotEnabled("duet")
}
