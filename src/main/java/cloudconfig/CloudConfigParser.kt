/*
 * Reads a JSON string with Gson's streaming JsonReader into a DataConfig, and fills the nested
 * ImageLoaderConfig from the "data" object. Each object loop reads one name at a time and assigns
 * the matching field. Unknown names are passed over with skipValue, so extra server keys do not
 * break parsing. A field absent from the JSON keeps its initializer default. When a value has the
 * wrong kind, such as an object where a boolean is expected, JsonReader throws, and
 * CloudConfigManager catches and logs the error.
 */
package cloudconfig

import com.google.gson.stream.JsonReader
import java.io.StringReader

object CloudConfigParser {
    
    fun parse(strOfJson: String): DataConfig {
        return parseResponse(JsonReader(StringReader(strOfJson)))
    }
    
    /**
     * The reader must be at the start of an object, or beginObject throws; a top-level array, for
     * example, fails at once. endObject consumes the closing brace.
     */
    fun parseResponse(reader: JsonReader): DataConfig {
        val config = DataConfig()
        reader.beginObject()
        while (reader.hasNext()) {
            // Each key simply overwrites its field, so when a key is repeated the last value wins.
            // A "data" whose value is JSON null reaches beginObject in parseImageLoaderConfig,
            // which throws, so the whole parse fails.
            when (reader.nextName()) {
                "status" -> config.status = reader.nextInt()
                "ab_test" -> config.abTest = reader.nextString()
                "data" -> config.data = parseImageLoaderConfig(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return config
    }
    
    fun parseImageLoaderConfig(reader: JsonReader): ImageLoaderConfig {
        // The instance is built fresh, so a "data" of {} gives every default, for example
        // glideMaxDecodeFactor 150 and enableLimitDecodeSize true.
        val config = ImageLoaderConfig()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "enableGlideDefaultRgb565" -> config.enableGlideDefaultRgb565 = reader.nextBoolean()
                "downgradeAVIF" -> config.downgradeAvif = reader.nextBoolean()
                "enableLimitDecodeSize" -> config.enableLimitDecodeSize = reader.nextBoolean()
                "isAddDelayImage" -> config.isAddDelayImage = reader.nextBoolean()
                "glideForcibleDelay" -> config.glideForcibleDelay = reader.nextInt()
                "glideMaxDecodeFactor" -> config.glideMaxDecodeFactor = reader.nextInt()
                "imageDiskCacheSize" -> config.imageDiskCacheSize = reader.nextLong()
                "enableAdjustAvifThreadPriority" -> config.enableAdjustAvifThreadPriority = reader.nextInt()
                "avifThreadPriority" -> config.avifThreadPriority = reader.nextInt()
                "resizeToleranceRatio" -> config.resizeToleranceRatio = reader.nextDouble()
                "isAvifBitmapFormatFixToggleOn" -> config.isAvifBitmapFormatFixToggleOn = reader.nextBoolean()
                "isAddImageQualityParam" -> config.isAddImageQualityParam = reader.nextBoolean()
                "isPreCheckCacheEnable" -> config.isPreCheckCacheEnable = reader.nextBoolean()
                "image_size_presets" -> {
                    // Each item is read with nextInt, so a fractional number such as 1.5 throws.
                    // An empty array stores an empty list, and sortedPresetSizes later replaces
                    // that list with the default presets.
                    reader.beginArray()
                    val res = mutableListOf<Int>()
                    while (reader.hasNext()) {
                        res.add(reader.nextInt())
                    }
                    reader.endArray()
                    config.presetSizes = res
                }
                "image_size_white_list" -> {
                    // The five string-list blocks share this pattern and differ only in which
                    // field they set. An empty array stores an empty list, which replaces the
                    // default.
                    reader.beginArray()
                    val res = mutableListOf<String>()
                    while (reader.hasNext()) {
                        res.add(reader.nextString())
                    }
                    reader.endArray()
                    config.abExpWhitelistPages = res
                }
                "image_size_black_list" -> {
                    reader.beginArray()
                    val res = mutableListOf<String>()
                    while (reader.hasNext()) {
                        res.add(reader.nextString())
                    }
                    reader.endArray()
                    config.abExpBlacklistPages = res
                }
                "image_size_greyscale_white_list" -> {
                    reader.beginArray()
                    val res = mutableListOf<String>()
                    while (reader.hasNext()) {
                        res.add(reader.nextString())
                    }
                    reader.endArray()
                    config.grayscaleWhitelistPages = res
                }
                "image_size_greyscale_black_list" -> {
                    reader.beginArray()
                    val res = mutableListOf<String>()
                    while (reader.hasNext()) {
                        res.add(reader.nextString())
                    }
                    reader.endArray()
                    config.grayscaleBlacklistPages = res
                }
                "supportedDomainsMmsPattern" -> {
                    // A list sent by the server replaces the default single pattern entirely
                    // rather than adding to it; an empty array leaves no patterns.
                    reader.beginArray()
                    val res = mutableListOf<String>()
                    while (reader.hasNext()) {
                        res.add(reader.nextString())
                    }
                    reader.endArray()
                    config.supportedDomainsMmsPattern = res
                }
                "addQualityParamCompressPercent" -> config.addQualityParamCompressPercent = reader.nextInt()
                "addQualityParamThresholdSize" -> config.addQualityParamThresholdSize = reader.nextInt()
                "enableCollectMachineStatus" -> config.enableCollectMachineStatus = reader.nextBoolean()
                "disableOkHttpCache" -> config.disableOkHttpCache = reader.nextBoolean()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return config
    }
}
