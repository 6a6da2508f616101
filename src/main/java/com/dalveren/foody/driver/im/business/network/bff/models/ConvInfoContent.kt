/*
 * Holds up to three business-specific conversation infos, each under its own JSON key. Any of them
 * may be null, so readers must check each one.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ConvInfoContent(
    @SerializedName("shopee_food_biz_conv_info")
    val foodConvInfo: ShopeeFoodBizConvInfo? = null,
    @SerializedName("spx_instant_biz_conv_info")
    val spxConvInfo: SpxInstantBizConvInfo? = null,
    @SerializedName("buyer_food_driver_biz_conv_info")
    val buyerDriverConvInfo: BuyerFoodDriverBizConvInfo? = null
)
