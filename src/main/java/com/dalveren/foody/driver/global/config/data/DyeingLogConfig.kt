/*
 * Holds two Gson-mapped id lists, device ids as String and user ids as Long, each empty by
 * default.
 */
package com.dalveren.foody.driver.global.config.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DyeingLogConfig(
  @SerializedName("dyeing_device_id_list") val deviceIds: List<String> = emptyList(),
  @SerializedName("dyeing_user_id_list") val userIds: List<Long> = emptyList(),
)
