package missedcall.pn

import yc.c_2

/**
 * All fields are mutable and optional. A no-argument instance holds only nulls.
 */
data class MissedCallPNInfo(
    @c_2("group_id")
    var groupID: String? = null,
    @c_2("avatar_img_id")
    var avatarImageID: String? = null,
    @c_2("pn_dedupe_id")
    var pnDedupeID: String? = null,
)
