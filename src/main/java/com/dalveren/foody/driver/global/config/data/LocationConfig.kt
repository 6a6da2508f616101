/*
 * Gson fills these location settings from JSON. The three nested blocks default to fresh
 * instances, so an omitted block still carries its own defaults rather than null.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LocationConfig(
  @SerializedName("enable") val enable: Boolean = true,
  @SerializedName("strategy") val strategy: Long = 0L, // LocationMonitorService.LocationMonitorStrategy.TIME_STRATEGY; 策略，默认：时间策略
  @SerializedName("time_strategy") val time_strategy: TimeStrategy = TimeStrategy(),
  @SerializedName("order_type_strategy") val order_type_strategy: OrderTypeStrategy = OrderTypeStrategy(),
  @SerializedName("report_config") val report_config: ReportConfig = ReportConfig(),
  @SerializedName("accuracy") val accuracy: Long = 3, // 上报的位置信息精度
  @SerializedName("location_valid_duration_sec") val validDurationSec: Long = 600, // 定位有效时长，单位秒。默认600秒（10分钟）
  @SerializedName("enable_network_provider") val enableNetworkProvider: Boolean = false // 是否启用网络位置信息源（wifi基站）
)
