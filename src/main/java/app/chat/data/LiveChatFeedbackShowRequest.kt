/*
 * Gson-mapped payload holding a show flag and a URL, both with defaults.
 */
package app.chat.data

import com.google.gson.annotations.SerializedName

data class LiveChatFeedbackShowRequest (
    @SerializedName("show") var mShow: Boolean = false,
    @SerializedName("url") var mUrl: String = ""
)
