package checkin

import com.google.gson.annotations.SerializedName

/**
 * The driver's tier profile as the tiering service returns it (UserRepository.getTierInfo): the current
 * tier level, the ladder-order business status (1 normal), the rating type (1 newlywed) and whether the
 * side bar shows the tier tag.
 */
data class ProfileRsp(
    @SerializedName("profile") val profile: TierProfile? = null
)

data class TierProfile(
    @SerializedName("tier_level") val tierLevel: TierLevel? = null,
    @SerializedName("ladder_order_biz_status") val ladderOrderBizStatus: Int? = null,
    @SerializedName("rating_type") val ratingType: Int? = null,
    @SerializedName("need_to_show_sidebar_tag") val needToShowSidebarTag: Boolean? = null
)

/** A tier level: its number and name. */
data class TierLevel(
    @SerializedName("level") val level: Long = 0,
    @SerializedName("name") val name: String = ""
)
