package app.chat.order2

import yc.c_2

/**
 * serviceType defaults to -1, unlike bizId and pickupSeq, which default to 0.
 */
data class ChatOrderTagInfo (
    @c_2("bizId")
    val bizId: Int = 0,
    @c_2("pickupSeq")
    val pickupSeq: Int = 0,
    @c_2("serviceType")
    val serviceType: Int = -1
)
