package missedcall.pn

import yc.c_2

/**
 * Both texts default to null, which is also the state of MissedCallNoti's default template.
 */
data class MissedCallPNTemplate(
    @c_2("pn_title")
    var pnTitle: String? = null,
    @c_2("pn_content")
    var pnContent: String? = null,
)
