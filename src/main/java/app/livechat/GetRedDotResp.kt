/*
 * Gson model of the red-dot reply: a show flag and prompt text.
 */
package app.livechat

import com.google.gson.annotations.SerializedName

data class GetRedDotResp(
    @SerializedName("show_red_dot") var showRedDot: Boolean,
    @SerializedName("prompt_text") var promptText: String,
)
