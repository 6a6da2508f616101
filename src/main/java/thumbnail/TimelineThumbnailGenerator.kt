/*
 * Creates the generator from a TimelineThumbnailConfig's timeline and produces thumbnails for the
 * time range given by thumbnailStartTime and thumbnailDuration.
 */
package thumbnail

import com.dalveren.sz.solnerix.SolneRixThumbnailGenerator
import com.dalveren.sz.solnerix.SolneRixThumbnailGeneratorCallback
import com.dalveren.sz.solnerix.SolneRixTimeRange
import thumbnail.config.BaseThumbnailConfig
import thumbnail.config.TimelineThumbnailConfig

class TimelineThumbnailGenerator : BaseThumbnailGenerator() {

    override fun createGenerator(config: BaseThumbnailConfig) {
        if (config is TimelineThumbnailConfig) {
            // Other config types or a null timeline leave thumbnailGenerator as it was, so
            // doGenerate does nothing unless an earlier call created one.
            if (config.timeline != null) {
                thumbnailGenerator = SolneRixThumbnailGenerator(config.timeline!!)
            }
        }
    }

    override fun doGenerate(cfg: BaseThumbnailConfig, callback: SolneRixThumbnailGeneratorCallback?) {
        val clipRange = SolneRixTimeRange(cfg.thumbnailStartTime, cfg.thumbnailDuration)
        // 按时间范围生成缩略图
        thumbnailGenerator?.asynGenerateThumbnail(clipRange, callback)
    }
}
