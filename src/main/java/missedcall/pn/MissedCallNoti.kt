/*
 * Gson model of the missed-call notification. Because every parameter has a default, an absent
 * template key leaves an empty template rather than null.
 */
package missedcall.pn

import com.google.gson.annotations.SerializedName

data class MissedCallNoti(
    @SerializedName("push_redirect")
    var pushRedirect: String? = null,
    @SerializedName("pn_info")
    var pnInfo: MissedCallPNInfo? = null,
    @SerializedName("template")
    var missedCallPNTemplate: MissedCallPNTemplate = MissedCallPNTemplate(),
)
