package api.model

import yc.c_2

/**
 * Both fields default to null, so callers must handle a null recipients list.
 */
class SmsRequest(
    @c_2("recipients")
    val recipients: List<String>? = null,

    @c_2("messageBody")
    val messageBody: String? = null
) {

}
