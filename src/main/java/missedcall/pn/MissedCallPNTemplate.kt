/*
 * Gson model holding the notification title and content text, both null when absent.
 */
package missedcall.pn

import com.google.gson.annotations.SerializedName

data class MissedCallPNTemplate(
    @SerializedName("pn_title")
    var pnTitle: String? = null,
    @SerializedName("pn_content")
    var pnContent: String? = null,
)
