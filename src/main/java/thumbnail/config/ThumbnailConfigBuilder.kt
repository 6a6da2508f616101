/*
 * Mutable, chainable builder for ThumbnailConfig: each with-method sets one field and returns the
 * same builder, and build wraps the current values in a new config. Several fields are val with no
 * setter, so every config built from it carries those fixed values.
 */
package thumbnail.config

import app.context.ContextHolder
import app.files.DisplayUtils
import com.dalveren.sz.solnerix.SolneRixThumbnailBlackDetectionConfig
import com.dalveren.sz.solnerix.SolneRixTimeline

class ThumbnailConfigBuilder : BaseThumbnailConfigBuilder() {
    var forceCrossPlatform = false
    /**
     * Defaults to 0, which replaces the base config's own default of 1 when a config is built.
     */
    var flag: Int = 0
    var thumbnailStartTime = 0.0
    var thumbnailDuration = 0.0
    /**
     * Evaluated when the builder is constructed, by calling DisplayUtils.dpToPx with the context
     * from ContextHolder and 60; withThumbnailWidth or withThumbnailHeight overrides it.
     */
    var thumbnailWidth: Int = DisplayUtils.dpToPx(ContextHolder.getContext(), 60)
    var thumbnailHeight: Int = DisplayUtils.dpToPx(ContextHolder.getContext(), 60)
    /**
     * No with-method changes this, filterParams or thumbnailCount, so each built config gets 2.0,
     * an empty filter string and a count of 0.
     */
    val intervalSeconds: Double = 2.0
    /**
     * Created once per builder, so every config built from the same builder holds this same
     * object.
     */
    val blackDetectionConfig: SolneRixThumbnailBlackDetectionConfig = SolneRixThumbnailBlackDetectionConfig()

    /**
     * Filter params
     */
    val filterParams = ""

    /**
     * The number of thumbnails
     */
    val thumbnailCount = 0

    /**
     * Timeline
     */
    var timeline: SolneRixTimeline? = null

    /**
     * Thumbnail point-in time array
     */
    var timePoints: DoubleArray? = null

    /**
     * The desired width of the output XY dimensions. If not set, the default value is 720
     */
    var width: Int = 720

    /**
     * The desired height of the output XY dimensions. If not set, the default value is 1280
     */
    var height: Int = 1280

    /**
     * Each call creates a new config from the builder's current state, so later builder changes
     * leave earlier configs' scalar fields as they were.
     */
    fun build(): ThumbnailConfig {
        return ThumbnailConfig(this)
    }

    fun withFlag(flag: Int): ThumbnailConfigBuilder {
        this.flag = flag
        return this
    }

    fun withForceCrossPlatform(forceUseCrossPlatform: Boolean): ThumbnailConfigBuilder {
        forceCrossPlatform = forceUseCrossPlatform
        return this
    }

    fun withHeight(height: Int): ThumbnailConfigBuilder {
        this.height = height
        return this
    }

    fun withWidth(width: Int): ThumbnailConfigBuilder {
        this.width = width
        return this
    }

    fun withThumbnailDuration(thumbnailDuration: Double): ThumbnailConfigBuilder {
        this.thumbnailDuration = thumbnailDuration
        return this
    }

    fun withThumbnailHeight(thumbnailHeight: Int): ThumbnailConfigBuilder {
        this.thumbnailHeight = thumbnailHeight
        return this
    }

    fun withThumbnailStartTime(thumbnailStartTime: Double): ThumbnailConfigBuilder {
        this.thumbnailStartTime = thumbnailStartTime
        return this
    }

    fun withThumbnailWidth(thumbnailWidth: Int): ThumbnailConfigBuilder {
        this.thumbnailWidth = thumbnailWidth
        return this
    }

    fun withTimeline(timeLine: SolneRixTimeline?): ThumbnailConfigBuilder {
        timeline = timeLine
        return this
    }

    fun withTimePoints(timePointArr: DoubleArray?): ThumbnailConfigBuilder {
        timePoints = timePointArr
        return this
    }
}
