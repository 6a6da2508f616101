/*
 * Entry points for thumbnail work. generateThumbnail picks a generator class from the config's
 * runtime type, applies the config to it and starts generation with the callback. The helpers
 * build time-point arrays either from a fixed interval or from a count, and read the start times
 * of a timeline's type-0 clips. cancelAllThumbnails forwards to the SolneRix generator's global
 * cancel.
 */
package income.thumbnail

import app.log3.MediaLog
import com.dalveren.sz.solnerix.SolneRixThumbnailGenerator
import com.dalveren.sz.solnerix.SolneRixTimeline
import thumbnail.BaseThumbnailGenerator
import thumbnail.PathThumbnailGenerator
import thumbnail.TimePointThumbnailGenerator
import thumbnail.TimelineThumbnailGenerator
import thumbnail.config.BaseThumbnailConfig
import thumbnail.config.LabelThumbnailConfig
import thumbnail.config.ThumbnailConfig
import thumbnail.config.TimelineThumbnailConfig
import kotlin.math.ceil

object ThumbnailUtil {

    fun generateThumbnail(thumbnailConfig: BaseThumbnailConfig, callback: ThumbnailCallback?) {
        // An unsupported config type yields null, so nothing starts and the callback is never
        // invoked.
        val thumbnailGenerator = createThumbnailGenerator(thumbnailConfig)
        thumbnailGenerator?.generateThumbnails(thumbnailConfig, callback)
    }

    fun genTimePointsByInterval(duration: Double, interval: Double): DoubleArray {
        // Rounds up so a partial last interval still gets a point: duration 10 and interval 3 give
        // 4 points, at 0, 3, 6 and 9.
        val thumbCount = ceil(duration / interval).toInt()
        val time = DoubleArray(thumbCount)
        MediaLog.logDebug("SSPThumbnailUtil", " genTimePointArr duration = $duration interval = $interval thumbCount = $thumbCount")
        repeat(thumbCount) {
            time[it] = it * interval
            MediaLog.logDebug("SSPThumbnailUtil", " genTimePointArr timePoint = ${time[it]}")
        }
        return time
    }

    fun genTimePointsByCount(duration: Double, count: Int): DoubleArray {
        // Points start at 0 and stop one interval short of the end: duration 10 and count 4 give
        // 0, 2.5, 5 and 7.5, and a count of 0 gives an empty array.
        val interval = duration / count
        MediaLog.logDebug("SSPThumbnailUtil", " genTimePointArr interval = $interval")
        val time = DoubleArray(count)
        repeat(count) {
            time[it] = 0.0 + it * interval
            MediaLog.logDebug("SSPThumbnailUtil", " genTimePointArr index = $it  time = ${time[it]}")
        }
        return time
    }

    fun getClipStartTimes(timeLine: SolneRixTimeline?): DoubleArray {
        if (timeLine == null) {
            return doubleArrayOf()
        }
        // A null timeline or a null or empty clip list gives an empty array.
        val clips = timeLine.getClipsByType(0)
        if (clips.isNullOrEmpty()) {
            return doubleArrayOf()
        }

        val declarativePts = DoubleArray(clips.size)
        var index = 0
        for (clipData in clips) {
            // Start times keep the order in which getClipsByType returns the clips.
            declarativePts[index] = clipData.displayRange.start
            index++
        }
        return declarativePts
    }

    private fun createThumbnailGenerator(thumbnailConfig: BaseThumbnailConfig): BaseThumbnailGenerator? {
        // The is-checks run top to bottom and the first match wins, so the order decides which
        // generator a config gets when its type matches more than one branch.
        val thumbnailGenerator = when (thumbnailConfig) {
            is LabelThumbnailConfig -> PathThumbnailGenerator()
            is TimelineThumbnailConfig -> TimelineThumbnailGenerator()
            is ThumbnailConfig -> TimePointThumbnailGenerator()
            else -> null
        }
        // The generator receives the config both here and again in generateThumbnails.
        thumbnailGenerator?.applyConfig(thumbnailConfig)
        return thumbnailGenerator
    }

    fun cancelAllThumbnails() {
        // Cancels every generation in the SolneRix generator, not only those started through this
        // object.
        SolneRixThumbnailGenerator.cancelAllThumbnailGeneration()
    }
}
