/*
 * Full thumbnail settings built by ThumbnailConfigBuilder. The base init copies the shared fields
 * first, then this class copies the timeline, filter params and time points.
 */
package thumbnail.config

import com.dalveren.sz.solnerix.SolneRixTimeline

class ThumbnailConfig(builder: ThumbnailConfigBuilder) : BaseThumbnailConfig(builder) {
    /**
     * Timeline
     */
    var timeline: SolneRixTimeline? = null
        private set

    /**
     * Time point of thumbnail
     */
    var timePoints: DoubleArray? = null
        private set

    /**
     * Filter params
     */
    var filterParams: String
        private set

    init {
        timeline = builder.timeline
        filterParams = builder.filterParams
        timePoints = builder.timePoints
    }
}
