package app.cronet

import com.google.gson.annotations.SerializedName

/**
 * Each property is bound to the key in its SerializedName annotation. The default cache size is 20 * 1024 *
 * 1024 = 20,971,520 bytes, and both grayscale percents default to 0.
 */
data class CronetConfig(
    @SerializedName("cronetGrayscalePercent")
    val cronetGrayscalePercent: Int = 0,

    @SerializedName("cronetHosts")
    val cronetHosts: List<String>? = null,

    @SerializedName("quicGrayscalePercent")
    val quicGrayscalePercent: Int = 0,

    @SerializedName("quicPathRules")
    val quicPathConfig: List<QuicPath>? = null,

    @SerializedName("httpCacheMaxSize")
    val cacheSize: Long = 20 * 1024 * 1024L,

    @SerializedName("multipleAddressEnable")
    val multipleAddressEnable: Boolean = false,

    @SerializedName("connectTimeoutRetryIntervals")
    val connectTimeoutRetryIntervals: List<Int>? = null,
)
