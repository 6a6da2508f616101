package consent

import yc.c_2

/**
 * data may be null; inherited BaseResponse2 fields are left out of toString.
 */
data class ConsentsStatusResponse(
    @c_2("data")
    val data: ConsentReplyList? = null
) : BaseResponse2() {
    override fun toString(): String {
        return "ConsentsStatusResponse(data=$data)"
    }
}
