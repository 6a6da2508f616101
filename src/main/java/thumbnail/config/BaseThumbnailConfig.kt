/*
 * Thumbnail settings that are read-only from outside, filled entirely from a
 * ThumbnailConfigBuilder. Every property has a private setter, and the init block copies each
 * value from the builder.
 */
package thumbnail.config

import com.dalveren.sz.solnerix.SolneRixThumbnailBlackDetectionConfig

open class BaseThumbnailConfig(builder: ThumbnailConfigBuilder?) {
    var thumbnailStartTime = 0.0
        private set
    var thumbnailDuration = 0.0
        private set
    var flag = 1
        private set
    var forceCrossPlatform = false
        private set
    var width = 720
        private set
    var height = 1280
        private set

    /**
     * Thumbnail width and height
     */
    var thumbnailWidth = 60
        private set
    var thumbnailHeight = 60
        private set

    /**
     * Interval time
     */
    var intervalSeconds = 2.0
        private set

    /**
     * The number of thumbnails
     */
    var thumbnailCount = 3
        private set

    /**
     * Black detection config
     */
    var blackDetectionConfig2: SolneRixThumbnailBlackDetectionConfig? = null
        private set

    /**
     * Runs after the property initializers and assigns all eleven properties, so none of the
     * defaults above survive; for example, thumbnailCount 3 becomes the builder's 0. A non-null
     * builder is required because of the !! dereference.
     */
    init {
        builder!!.let {
            blackDetectionConfig2 = it.blackDetectionConfig
            intervalSeconds = it.intervalSeconds
            thumbnailHeight = it.thumbnailHeight
            thumbnailWidth = it.thumbnailWidth
            thumbnailCount = it.thumbnailCount
            thumbnailStartTime = it.thumbnailStartTime
            thumbnailDuration = it.thumbnailDuration
            flag = it.flag
            width = it.width
            height = it.height
            forceCrossPlatform = it.forceCrossPlatform
        }
    }
}
