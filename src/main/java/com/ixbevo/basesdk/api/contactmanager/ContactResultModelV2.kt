/*
 * Gson model pairing one contact number with its set of names and a raw JsonObject of extra data;
 * @Keep stops code shrinking from removing or renaming it.
 */
package com.ixbevo.basesdk.api.contactmanager

import androidx.annotation.Keep

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

@Keep
data class ContactResultModelV2(
        @SerializedName("contact_number") var contactNumber: String = "",
        @SerializedName("contact_names") var contactNames: Set<String> = mutableSetOf(),
        @SerializedName("data_value") var dataJson: JsonObject = JsonObject()
)
