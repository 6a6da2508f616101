package evnevia.track

import yc.c_2

/**
 * Only source is non-null; code, type and msg may be absent.
 */
data class NonBizApiRequestResult(
    @c_2("source")
    val source: String = "",
    @c_2("code")
    val code: String? = null,
    @c_2("type")
    val type: String? = null,
    @c_2("msg")
    val msg: String? = null
)
