/*
 * A Gson-serialized event that pairs a numeric subtype with a free-form JSON payload and reports
 * fixed event type 1703.
 */
package com.dalveren.foody.driver.react.module.tracker

import androidx.annotation.Keep
import com.google.gson.JsonObject
import event.data.EventData
import com.google.gson.annotations.SerializedName

@Keep
class AppPerfMonData(
    @SerializedName("subtype")
    val subtype: Int,
    @SerializedName("payload")
    val payload: JsonObject
) : EventData() {
    override fun getType(): Int = 1703
}
