/*
 * Holds mutable network monitoring settings from JSON. It is enabled by default, with recordCount
 * 50 and sampleRate 20 unless the payload overrides them.
 */
package app.config5

import com.google.gson.annotations.SerializedName

data class NetworkMonitorConfig(
  @SerializedName("report_sample_rate") var sampleRate: Int = 20,
  @SerializedName("record_count") var recordCount: Int = 50,
  @SerializedName("enable") var enable: Boolean = true
)
