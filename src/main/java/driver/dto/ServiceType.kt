package driver.dto

import com.google.gson.annotations.SerializedName

/**
 * 配置服务类型
 */

data class ServiceType(
    @SerializedName("food_enabled")
    val foodEnabled: Int = 0,
    @SerializedName("spx_instant_shopee_enabled")
    val eCommerceEnabled: Int = 0,
    @SerializedName("spx_instant_enabled")
    val c2cEnabled: Int = 0,

    @SerializedName("spx_sameday_shopee_enabled")
    val spxSamedayShopeeEnabled: Int = 0,
    @SerializedName("spx_instant_warehouse_enabled")
    val spxInstantWarehouseEnabled: Int = 0,
)
