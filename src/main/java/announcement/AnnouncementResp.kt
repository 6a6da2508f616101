package announcement

import yc.c_2

/**
 * Defaults apply when a key is absent; data stays null without a payload.
 */
data class AnnouncementResp(
    @c_2("code")
    val code: Int = 0,
    @c_2("msg")
    val msg: String = "",
    @c_2("data")
    val data: AnnouncementContent? = null
)
