/*
 * Gson model of missed-call notification metadata: group, avatar image and dedupe identifiers,
 * each null when its key is absent.
 */
package missedcall.pn

import com.google.gson.annotations.SerializedName

data class MissedCallPNInfo(
    @SerializedName("group_id")
    var groupID: String? = null,
    @SerializedName("avatar_img_id")
    var avatarImageID: String? = null,
    @SerializedName("pn_dedupe_id")
    var pnDedupeID: String? = null,
)
