/*
 * Holds mutable memory-usage settings read from JSON. toggleOn defaults to true, sampleInterval to
 * 2000L and reportSampleRate to 20.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class MemoryUsageConfig(
  @SerializedName("enable") var toggleOn: Boolean = true,
  @SerializedName("record_interval") var sampleInterval: Long = 2000L,
  @SerializedName("report_sample_rate") var reportSampleRate: Int = 20
)
