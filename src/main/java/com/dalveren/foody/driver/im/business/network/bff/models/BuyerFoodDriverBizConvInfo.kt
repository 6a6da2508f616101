/*
 * Gson model of buyer–driver conversation info. Missing JSON fields fall back to 0L ids or null
 * info objects.
 */
package com.dalveren.foody.driver.im.business.network.bff.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BuyerFoodDriverBizConvInfo(
    @SerializedName("user_id") val buyerId: Long = 0L,
    @SerializedName("driver_id") val driverId: Long = 0L,
    @SerializedName("driver_info") val driverInfo: DriverInfo? = null,
    @SerializedName("shopee_user_info") val buyerInfo: ShopeeUserInfo? = null,
) {
}
