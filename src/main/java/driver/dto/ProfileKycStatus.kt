package driver.dto

import com.google.gson.annotations.SerializedName

/**
 * Whether the driver's profile update awaits a KYC check, with the tier configurations the profile
 * screens look their tier up in (findTierId).
 */
data class ProfileKycStatus(
    @SerializedName("kyc_status")
    val kycStatus: Int = 0,
    @SerializedName("profile_configs")
    val profileConfigs: List<ProfileConfig>? = null,
) {
    data class ProfileConfig(
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("tier_id")
        val tierId: Int = 0,
    )
}
