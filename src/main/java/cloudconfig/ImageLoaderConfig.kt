/*
 * Mutable image loading settings; a field the server omits keeps its initializer value. The lists
 * read from JSON feed lazily built lookup views: a sorted, clamped set of preset sizes and hash
 * sets for the page allow and deny lists. Each view is built on first read and ignores later
 * changes to its source list, so lists must be assigned before any view is read. The delegate
 * fields are transient, so Gson's default rules leave the lazy holders out.
 */
package cloudconfig

import com.google.gson.annotations.SerializedName
import java.util.TreeSet

class ImageLoaderConfig {
    
    companion object {
        /**
         * One shared instance with every field at its initializer. CloudConfigManager returns it
         * whenever nothing is cached, so changing it changes what every caller sees.
         */
        val default by lazy { ImageLoaderConfig() }
    }
    
    var enableGlideDefaultRgb565: Boolean = false
    var downgradeAvif: Boolean = false
    var enableLimitDecodeSize: Boolean = true
    var isAddDelayImage: Boolean = false
    var glideForcibleDelay: Int = -1
    
    /** 默认 MMS 图片尺寸阶梯 */
    @SerializedName("image_size_presets")
    var presetSizes: List<Int> = mutableListOf(50, 100, 200, 300, 400, 500, 600, 700, 800, 1000, 1200, 1400, 1600, 1800, 2000)
    
    @delegate:Transient
    val sortedPresetSizes by lazy {
        val sizes = presetSizes.map { size ->
            when {
                size < 50 -> 50
                size > 2000 -> 2000
                else -> size
            }
        }.takeIf { it.isNotEmpty() } ?: default.presetSizes
        TreeSet(sizes)
    }
    
    var glideMaxDecodeFactor = 150
    
    /** AB 实验的页面白名单 */
    @SerializedName("image_size_white_list")
    var abExpWhitelistPages: List<String> = emptyList()
    
    /**
     * Built once from the list as it stands at first access; later reassigning abExpWhitelistPages
     * does not update it. The other three sets follow the same rule.
     */
    @delegate:Transient
    val abExpWhitelistSet: Set<String> by lazy { HashSet(abExpWhitelistPages) }
    
    /** AB 实验的页面黑名单 */
    @SerializedName("image_size_black_list")
    var abExpBlacklistPages: List<String> = emptyList()
    
    @delegate:Transient
    val abExpBlacklistSet: Set<String> by lazy { HashSet(abExpBlacklistPages) }
    
    /** 灰度页面白名单 */
    @SerializedName("image_size_greyscale_white_list")
    var grayscaleWhitelistPages: List<String> = emptyList()
    
    @delegate:Transient
    val grayscaleWhitelistSet: Set<String> by lazy { HashSet(grayscaleWhitelistPages) }
    
    /** 灰度页面黑名单 */
    @SerializedName("image_size_greyscale_black_list")
    var grayscaleBlacklistPages: List<String> = emptyList()
    
    @delegate:Transient
    val grayscaleBlacklistSet: Set<String> by lazy { HashSet(grayscaleBlacklistPages) }
    
    var enableAdjustAvifThreadPriority = 0
    var avifThreadPriority = -1
    /**
     * 1024 × 1024 × 250 = 262,144,000; the L suffix makes the arithmetic Long.
     */
    var imageDiskCacheSize = 1024L * 1024 * 250
    var enableCollectMachineStatus: Boolean = true
    
    var supportedDomainsMmsPattern: List<String> = mutableListOf("down-*.img.imagecdn.example")
    
    var addQualityParamCompressPercent = 80
    var addQualityParamThresholdSize = 600
    
    var isAvifBitmapFormatFixToggleOn: Boolean = false
    
    var resizeToleranceRatio: Double = 0.0
    
    var disableOkHttpCache = false
    /** 是否添加图片质量参数 */
    var isAddImageQualityParam: Boolean = false
    /** 是否开启前置 Check 图片缓存功能 */
    var isPreCheckCacheEnable = false
    
    /**
     * Leaves out the lazy sets and sortedPresetSizes, so logging an instance does not force them
     * to be built.
     */
    override fun toString(): String {
        return "ImageLoaderConfig(glideMaxDecodeFactor=$glideMaxDecodeFactor, enableLimitDecodeSize=$enableLimitDecodeSize, downgradeAVIF=$downgradeAvif, " +
            "isAddDelayImage=$isAddDelayImage, glideForcibleDelay=$glideForcibleDelay, enableAdjustAvifThreadPriority=$enableAdjustAvifThreadPriority, " +
            "avifThreadPriority=$avifThreadPriority, isAvifBitmapFormatFixToggleOn=$isAvifBitmapFormatFixToggleOn, disableOkHttpCache=$disableOkHttpCache, " +
            "imageDiskCacheSize=$imageDiskCacheSize, enableGlideDefaultRgb565=$enableGlideDefaultRgb565, enableCollectMachineStatus=$enableCollectMachineStatus, " +
            "isAddImageQualityParam=$isAddImageQualityParam, isPreCheckCacheEnable=$isPreCheckCacheEnable, presetSizes=$presetSizes, abExpWhitelistPages=$abExpWhitelistPages, " +
            "abExpBlacklistPages=$abExpBlacklistPages, grayscaleWhitelistPages=$grayscaleWhitelistPages, grayscaleBlacklistPages=$grayscaleBlacklistPages, " +
            "supportedDomainsMmsPattern=$supportedDomainsMmsPattern, addQualityParamCompressPercent=$addQualityParamCompressPercent, " +
            "addQualityParamThresholdSize=$addQualityParamThresholdSize, resizeToleranceRatio=$resizeToleranceRatio)"
    }
}
