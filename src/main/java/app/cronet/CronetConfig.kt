package app.cronet

import yc.c_2

/**
 * Each property is bound to the key in its c_2 annotation. The default cache size is 20 * 1024 *
 * 1024 = 20,971,520 bytes, and both grayscale percents default to 0.
 */
data class CronetConfig(
    @c_2("cronetGrayscalePercent")
    val cronetGrayscalePercent: Int = 0,

    @c_2("cronetHosts")
    val cronetHosts: List<String>? = null,

    @c_2("quicGrayscalePercent")
    val quicGrayscalePercent: Int = 0,

    @c_2("quicPathRules")
    val quicPathConfig: List<QuicPath>? = null,

    @c_2("httpCacheMaxSize")
    val cacheSize: Long = 20 * 1024 * 1024L,

    @c_2("multipleAddressEnable")
    val multipleAddressEnable: Boolean = false,

    @c_2("connectTimeoutRetryIntervals")
    val connectTimeoutRetryIntervals: List<Int>? = null,
)
