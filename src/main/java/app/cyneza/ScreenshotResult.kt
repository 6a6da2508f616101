/*
 * Carries one detection outcome; isBlank, detectData and hasError stay mutable.
 */
package app.cyneza

data class ScreenshotResult(
    var isBlank: Boolean,
    val mainColorRatio: Double,
    val swatchCount: Int,
    val detectTime: Long,
    var detectData: String,
    var hasError: Boolean /*是否有错误*/
)
