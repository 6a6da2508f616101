/*
 * Keep-annotated data class mapping the JSON field express_id to expressId, with an empty default.
 */
package com.dalveren.foody.driver.order.assiged.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SPXOrderActionResp(
        @SerializedName("express_id")
        val expressId: String = ""
)
