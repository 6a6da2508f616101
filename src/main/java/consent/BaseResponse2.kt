package consent

import yc.c_2

/**
 * The consent server's reply head: code 0 is success, message tells why otherwise.
 */
open class BaseResponse2(
    @c_2("code")
    val code: Int = 0,
    @c_2("msg")
    val message: String? = null,
)
