package cloudconfig

import ed.*
import java.io.StringReader

object CloudConfigParser {
    
    fun parse(strOfJson: String): DataConfig {
        // Parse errors propagate. updateCloudConfig catches them.
        return parseResponse(a_2(StringReader(strOfJson)))
    }
    
    fun parseResponse(reader: a_2): DataConfig {
        // Keys absent from the JSON keep these defaults: status 0, abTest empty, data null.
        val config = DataConfig()
        reader.b()
        while (reader.j()) {
            when (reader.v()) {
                "status" -> config.status = reader.r()
                "ab_test" -> config.abTest = reader.A()
                "data" -> config.data = parseImageLoaderConfig(reader)
                else -> reader.P()
            }
        }
        reader.h()
        return config
    }
    
    fun parseImageLoaderConfig(reader: a_2): ImageLoaderConfig {
        // Absent keys keep the ImageLoaderConfig defaults, e.g. enableLimitDecodeSize stays true.
        val config = ImageLoaderConfig()
        reader.b()
        while (reader.j()) {
            when (reader.v()) {
                "enableGlideDefaultRgb565" -> config.enableGlideDefaultRgb565 = reader.o()
                "downgradeAVIF" -> config.downgradeAvif = reader.o()
                "enableLimitDecodeSize" -> config.enableLimitDecodeSize = reader.o()
                "isAddDelayImage" -> config.isAddDelayImage = reader.o()
                "glideForcibleDelay" -> config.glideForcibleDelay = reader.r()
                "glideMaxDecodeFactor" -> config.glideMaxDecodeFactor = reader.r()
                "imageDiskCacheSize" -> config.imageDiskCacheSize = reader.t()
                "enableAdjustAvifThreadPriority" -> config.enableAdjustAvifThreadPriority = reader.r()
                "avifThreadPriority" -> config.avifThreadPriority = reader.r()
                "resizeToleranceRatio" -> config.resizeToleranceRatio = reader.p()
                "isAvifBitmapFormatFixToggleOn" -> config.isAvifBitmapFormatFixToggleOn = reader.o()
                "isAddImageQualityParam" -> config.isAddImageQualityParam = reader.o()
                "isPreCheckCacheEnable" -> config.isPreCheckCacheEnable = reader.o()
                "image_size_presets" -> {
                    // The parsed list replaces the default presets wholesale. An empty array
                    // yields an empty list, which sortedPresetSizes swaps back for the defaults.
                    reader.a()
                    val res = mutableListOf<Int>()
                    while (reader.j()) {
                        res.add(reader.r())
                    }
                    reader.g()
                    config.presetSizes = res
                }
                "image_size_white_list" -> {
                    reader.a()
                    val res = mutableListOf<String>()
                    while (reader.j()) {
                        res.add(reader.A())
                    }
                    reader.g()
                    config.abExpWhitelistPages = res
                }
                "image_size_black_list" -> {
                    reader.a()
                    val res = mutableListOf<String>()
                    while (reader.j()) {
                        res.add(reader.A())
                    }
                    reader.g()
                    config.abExpBlacklistPages = res
                }
                "image_size_greyscale_white_list" -> {
                    // The JSON keys say "greyscale" while the fields say "grayscale". The key
                    // strings must match what the server sends.
                    reader.a()
                    val res = mutableListOf<String>()
                    while (reader.j()) {
                        res.add(reader.A())
                    }
                    reader.g()
                    config.grayscaleWhitelistPages = res
                }
                "image_size_greyscale_black_list" -> {
                    reader.a()
                    val res = mutableListOf<String>()
                    while (reader.j()) {
                        res.add(reader.A())
                    }
                    reader.g()
                    config.grayscaleBlacklistPages = res
                }
                "supportedDomainsMmsPattern" -> {
                    // Replaces the default domain pattern. An empty array leaves no patterns at
                    // all.
                    reader.a()
                    val res = mutableListOf<String>()
                    while (reader.j()) {
                        res.add(reader.A())
                    }
                    reader.g()
                    config.supportedDomainsMmsPattern = res
                }
                "addQualityParamCompressPercent" -> config.addQualityParamCompressPercent = reader.r()
                "addQualityParamThresholdSize" -> config.addQualityParamThresholdSize = reader.r()
                "enableCollectMachineStatus" -> config.enableCollectMachineStatus = reader.o()
                "disableOkHttpCache" -> config.disableOkHttpCache = reader.o()
                else -> reader.P()
            }
        }
        reader.h()
        return config
    }
}
