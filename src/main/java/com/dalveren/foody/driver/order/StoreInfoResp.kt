/*
 * Gson wrapper whose "store" key holds a StoreInfo; store is null when the key is absent.
 */
package com.dalveren.foody.driver.order

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class StoreInfoResp(
    @SerializedName("store")
    val store: StoreInfo? = null,

    )
