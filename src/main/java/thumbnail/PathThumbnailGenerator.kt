/*
 * Creates the generator from the label of a LabelThumbnailConfig and produces thumbnails over a
 * time range.
 */
package thumbnail

import com.dalveren.sz.solnerix.SolneRixThumbnailGenerator
import com.dalveren.sz.solnerix.SolneRixThumbnailGeneratorCallback
import com.dalveren.sz.solnerix.SolneRixTimeRange
import thumbnail.config.BaseThumbnailConfig
import thumbnail.config.LabelThumbnailConfig

/**
 * 根据参数或者文件路径来生产thumbnail
 */
class PathThumbnailGenerator : BaseThumbnailGenerator() {

    override fun createGenerator(config: BaseThumbnailConfig) {
        if (config is LabelThumbnailConfig) {
            // A null or empty label leaves thumbnailGenerator unchanged.
            if (!config.label.isNullOrEmpty()) {
                thumbnailGenerator = SolneRixThumbnailGenerator(config.label)
            }
        }
    }

    override fun doGenerate(cfg: BaseThumbnailConfig, callback: SolneRixThumbnailGeneratorCallback?) {
        // Any config type is accepted here; the range comes from thumbnailStartTime and
        // thumbnailDuration, which every BaseThumbnailConfig carries.
        val clipRange = SolneRixTimeRange(cfg.thumbnailStartTime, cfg.thumbnailDuration)
        // 按时间范围生成缩略图
        thumbnailGenerator?.asynGenerateThumbnail(clipRange, callback)
    }
}
