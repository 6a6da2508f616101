/*
 * Converts numeric values: a null error code becomes -10000, and image types 1 and 2 map between
 * Int and Long. A non-positive size limit means no limit, and out-of-range quality becomes 100.
 */
package media.image

/**
 * 纯函数工具：SDK 枚举/参数 ↔ Sulfuras 值转换。
 */
internal object ImageParamConverter {

    fun toSdkErrorCode(code: Int?): Int = code ?: -10000

    fun toImageTypeCode(imageType: Long): Int = when (imageType) {
        2L -> 2
        1L -> 1
        else -> 0
    }

    /**
     * Any other value, such as 5, becomes 0L, just as toImageTypeCode turns unknown types into 0.
     */
    fun toImageTypeValue(imageType: Int): Long = when (imageType) {
        1 -> 1L
        2 -> 2L
        else -> 0L
    }

    /**
     * maxFileSize <= 0 代表无限制，转为 Long.MAX_VALUE。
     */
    fun effectiveMaxFileSize(maxFileSize: Long): Long =
        if (maxFileSize <= 0L) Long.MAX_VALUE else maxFileSize

    /** quality <= 0 或 > 100 时纠正为 100。 */
    fun clampQuality(quality: Int): Int = if (quality <= 0 || quality > 100) 100 else quality
}
