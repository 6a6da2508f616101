package app.chat.data

import yc.c_2

/**
 * Mutable fields that default to hidden with an empty URL.
 */
data class LiveChatFeedbackShowRequest (
    @c_2("show") var mShow: Boolean = false,
    @c_2("url") var mUrl: String = ""
)
