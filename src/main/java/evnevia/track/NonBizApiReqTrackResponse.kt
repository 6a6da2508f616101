package evnevia.track

import yc.c_2

/**
 * When unset, code stays -1 rather than 0 and msg is empty.
 */
data class NonBizApiReqTrackResponse(
    @c_2("code")
    val code: Int = -1,
    @c_2("msg")
    val msg: String = ""
)
