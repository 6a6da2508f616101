/*
 * Creates the generator from a ThumbnailConfig's timeline or filter parameters and generates
 * thumbnails at explicit time points, shifting those points first.
 */
package thumbnail

import com.dalveren.sz.solnerix.SolneRixThumbnailGenerator
import com.dalveren.sz.solnerix.SolneRixThumbnailGeneratorCallback
import thumbnail.config.BaseThumbnailConfig
import thumbnail.config.ThumbnailConfig

/**
 * 根据timePoints来生产thumbnail
 */
class TimePointThumbnailGenerator : BaseThumbnailGenerator() {

    override fun createGenerator(config: BaseThumbnailConfig) {
        if (config !is ThumbnailConfig) {
            return
        }
        // A timeline takes precedence; filterParams are used only when no timeline is set and they
        // are non-empty.
        if (config.timeline != null) {
            thumbnailGenerator = SolneRixThumbnailGenerator(config.timeline!!)
        } else if (!config.filterParams.isNullOrEmpty()) {
            thumbnailGenerator = SolneRixThumbnailGenerator(config.filterParams)
        }
    }

    override fun doGenerate(cfg: BaseThumbnailConfig, callback: SolneRixThumbnailGeneratorCallback?) {
        if (cfg !is ThumbnailConfig) {
            return
        }
        // A config that is not a ThumbnailConfig, or that has no timePoints, produces no request.
        if (cfg.timePoints != null) {
            val timePoints = cfg.timePoints!!
            adjustTimePoints(timePoints)
            thumbnailGenerator?.asynGenerateThumbnail(cfg.timePoints!!, callback)
        }
    }

    /**
     * 除第一个外，每个时间点都加上0.03
     */
    fun adjustTimePoints(timePointArr: DoubleArray) {
        // Changes the given array in place; for example, [0.0, 1.0, 2.0] becomes [0.0, 1.03,
        // 2.03].
        for ((i, timePoint) in timePointArr.withIndex()) {
            if (i > 0) {
                timePointArr[i] = timePointArr[i] + 0.03
            }
        }
    }
}
