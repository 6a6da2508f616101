/*
 * Holds page monitoring settings read from JSON. These include a nested screenshot threshold that
 * pairs one default rate with a list of per-page rates. Every property is a var, so the parsed
 * object can be changed after loading.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class PageMonitorConfig(
  @SerializedName("sample_rate") var sampleRate: Int = 0,
  @SerializedName("screenshot_time_interval") var detectionTimeInterval: Long = 1000L,
  @SerializedName("screenshot_try_count") var detectionTryCount: Int = 10,
  @SerializedName("screenshot_rate_threshold") var screenshotThreshold: ScreenshotThreshold = ScreenshotThreshold(),
  @SerializedName("white_list") var page_white_list: List<String> = listOf()
) {
  /**
   * Prints the five constructor properties by name. The nested threshold prints through its own
   * data class toString.
   */
  override fun toString(): String {
    return "PageMonitorConfig(sampleRate=$sampleRate, detectionTimeInterval=$detectionTimeInterval, detectionTryCount=$detectionTryCount, screenshotThreshold=$screenshotThreshold, page_white_list=$page_white_list)"
  }

  /**
   * When the key is missing, defaultThreshold is 0.8 and specific is empty.
   */
  data class ScreenshotThreshold(
    @SerializedName("default") var defaultThreshold: Double = 0.8,
    @SerializedName("specific") var specific: List<ScreenshotThresholdSpecific> = emptyList()
  )

  /**
   * pageId is nullable, so an entry without page_id still parses. rate falls back to 0.8.
   */
  data class ScreenshotThresholdSpecific(
    @SerializedName("page_id") var pageId: String? = null,
    @SerializedName("rate") var rate: Double = 0.8
  )
}
