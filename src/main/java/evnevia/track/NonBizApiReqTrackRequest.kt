package evnevia.track

import yc.c_2

/**
 * Both header and body default to null, so either may be absent.
 */
data class NonBizApiReqTrackRequest(

    @c_2("header")
    val header: Map<String, Any>? = null,

    @c_2("body")
    val body: NonBizApiRequestActionEvent? = null

)
