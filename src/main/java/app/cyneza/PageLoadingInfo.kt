/*
 * Keeps one page's loading-detection state: try counts, detection outcome and colour measurements.
 * Its threshold and retry limit come from the page monitor config that DetectConfigProvider reads
 * from ConfigHolder.
 */
package app.cyneza

import app.common.LazyFactory
import app.config4.ConfigHolder
import app.config5.PageMonitorConfig

class PageLoadingInfo {
    /**
     * The two delegated values below both read this config. mainColorThreshold takes the rate of
     * the first specific entry whose pageId equals this pageId, and falls back to the default
     * threshold when no entry matches.
     */
    val detectConfig: PageMonitorConfig by LazyFactory.create(DetectConfigProvider)
    // 没有页面信息时，使用默认配置
    val mainColorThreshold: Double by LazyFactory.create { detectConfig.screenshotThreshold.specific.find { it.pageId == pageId }?.rate ?: detectConfig.screenshotThreshold.defaultThreshold }
    val maxTryCount: Int by LazyFactory.create { detectConfig.detectionTryCount }
    var tryDetectCount = 0
    var detectionEndType: Int = 3
    var detected: Boolean = false
    var detectResult: Int = 0
    var pageId: String = ""
    /** The activity's hash, the key the entry is kept under. */
    var activityHash: Int = 0
    var mainColorRatio: Double = 0.0
    var numberOfColors: Double = 0.0

    /**
     * detected, detectResult and activityHash are left out, so text built from this string never
     * shows them.
     */
    override fun toString(): String {
        return "\n PageLoadingInfo(" +
                "\n detectionEndType=$detectionEndType," +
                "\n mainColorRatio=$mainColorRatio," +
                "\n numberOfColors=$numberOfColors," +
                "\n pageId='$pageId'," +
                "\n mainColorThreshold=$mainColorThreshold," +
                "\n tryDetectCount=$tryDetectCount," +
                "\n maxTryCount=$maxTryCount)"
    }
}

/**
 * Function object passed to LazyFactory.create; each invoke reads pageMonitorConfig from the
 * current config manager.
 */
private object DetectConfigProvider : () -> PageMonitorConfig {
    override fun invoke(): PageMonitorConfig = ConfigHolder.getConfigManager().config.pageMonitorConfig
}
