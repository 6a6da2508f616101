/*
 * Gson model for a store's name and contact phone, read from the "name" and "contact_phone" keys.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoreInfo(
    @SerializedName("name")
    val name: String = "",

    @SerializedName("contact_phone")
    val contact_phone: String = "",

    )
