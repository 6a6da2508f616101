/*
 * Gson model carrying a store's id from the JSON "id" key, null when missing.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoreId(
    @SerializedName("id")
    val id: String? = null,

    )
