package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The food order a conversation is about: the order, its buyer and the buyer's details.
 */
@Keep
data class ShopeeFoodBizConvInfo(
    @SerializedName("order_id") val orderId: String? = null,
    @SerializedName("buyer_id") val buyerId: Long = 0L,
    @SerializedName("buyer_info") val buyerInfo: ShopeeUserInfo? = null
)
