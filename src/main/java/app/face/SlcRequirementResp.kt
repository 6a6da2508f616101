package app.face

import yc.c_2

/**
 * A default-constructed instance reads as not needing verification.
 */
data class SlcRequirementResp(
    @c_2("is_need_face_verification")
    val isNeedSlc: Boolean = false
)
