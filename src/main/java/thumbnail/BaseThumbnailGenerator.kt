/*
 * Wraps a thumbnail generator object that subclasses create from the config, then forwards config
 * values to it and starts generation. applyConfig must run before generateThumbnails: it lets the
 * subclass create thumbnailGenerator and then pushes each setting. Every setter and generation
 * call goes through a null-safe call, so while no generator exists, an unsuitable config leads to
 * nothing happening rather than an error.
 */
package thumbnail

import com.dalveren.sz.solnerix.SolneRixThumbnailBlackDetectionConfig
import com.dalveren.sz.solnerix.SolneRixThumbnailGenerator
import com.dalveren.sz.solnerix.SolneRixThumbnailGeneratorCallback
import income.thumbnail.SspThumbnailGeneratorCallback
import income.thumbnail.ThumbnailCallback
import thumbnail.config.BaseThumbnailConfig

abstract class BaseThumbnailGenerator {

    val TAG = "SSPThumbnailGenerator"

    /**
     * Stays null until a subclass's createGenerator sets it; subclasses do not clear it when a
     * config does not fit, so a generator created earlier keeps being used.
     */
    var thumbnailGenerator: SolneRixThumbnailGenerator? = null

    fun applyConfig(config: BaseThumbnailConfig): Unit {
        createGenerator(config)
        applyConfigSettings(config)
    }

    fun applyConfigSettings(config: BaseThumbnailConfig): Unit {
        setFlags(config.flag)
        setInterval(config.intervalSeconds)
        setTolerance(config.thumbnailCount)
        setMaximumHeight(config.thumbnailHeight)
        setMaximumWidth(config.thumbnailWidth)
        setRenderSize(config.width, config.height)
        setBlackDetectionConfig(config.blackDetectionConfig2)
        setCrossPlatformEnabled(config.forceCrossPlatform)
    }

    fun generateThumbnails(cfg: BaseThumbnailConfig, callback: ThumbnailCallback?) {
        // Wraps the caller's callback together with this generator before handing it to the
        // subclass.
        val solneRixThumbnailCallback = SspThumbnailGeneratorCallback(this, callback)
        doGenerate(cfg, solneRixThumbnailCallback)
    }

    abstract fun createGenerator(config: BaseThumbnailConfig)

    abstract fun doGenerate(cfg: BaseThumbnailConfig, callback: SolneRixThumbnailGeneratorCallback?)

    fun setCrossPlatformEnabled(enabled: Boolean) {
        thumbnailGenerator?.enableCrossPlatform(enabled)
    }

    fun setFlags(flag: Int) {
        thumbnailGenerator?.setFlags(flag)
    }

    fun setRenderSize(width: Int, height: Int) {
        thumbnailGenerator?.setRenderSize(width, height)
    }

    fun setBlackDetectionConfig(detectionConfig: SolneRixThumbnailBlackDetectionConfig?) {
        thumbnailGenerator?.setBlackDetectionConfig(detectionConfig)
    }

    fun setMaximumHeight(thumbnailHeight: Int) {
        thumbnailGenerator?.setMaximumHeight(thumbnailHeight)
    }

    fun setInterval(interval: Double) {
        thumbnailGenerator?.setInterval(interval)
    }

    fun setTolerance(tolerance: Int) {
        thumbnailGenerator?.setTolerance(tolerance)
    }

    fun setMaximumWidth(thumbnailWidth: Int) {
        thumbnailGenerator?.setMaximumWidth(thumbnailWidth)
    }
}
