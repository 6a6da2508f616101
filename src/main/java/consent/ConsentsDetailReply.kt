package consent

import yc.c_2

data class ConsentsDetailReply(
    @c_2("consent")
    val consentDetail: ConsentDetail = ConsentDetail()
) {
    override fun toString(): String {
        return "ConsentsDetailReply(consentDetail=$consentDetail)"
    }
}
