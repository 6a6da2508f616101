package dto

import com.google.gson.annotations.SerializedName

/**
 * An address as the driver's ID card gives it; every part may be missing.
 */
data class Address(
    @SerializedName("block") val block: String? = null,
    @SerializedName("street") val street: String? = null,
    @SerializedName("unit") val unit: String? = null,
    @SerializedName("postal_code") val postalCode: String? = null,
)
