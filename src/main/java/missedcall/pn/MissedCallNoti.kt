package missedcall.pn

import yc.c_2

/**
 * The template is non-null and defaults to an instance whose texts are both null.
 */
data class MissedCallNoti(
    @c_2("push_redirect")
    var pushRedirect: String? = null,
    @c_2("pn_info")
    var pnInfo: MissedCallPNInfo? = null,
    @c_2("template")
    var missedCallPNTemplate: MissedCallPNTemplate = MissedCallPNTemplate(),
)
