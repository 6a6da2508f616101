package api.model

import yc.c_2

/**
 * Both fields default to null, so callers must handle a null recipients list.
 */
class SmsRequest(
    @c_2("recipients")
    private val recipients: List<String>? = null,

    @c_2("messageBody")
    private val messageBody: String? = null
) {
    fun getMessageBody(): String? {
        return messageBody
    }

    fun getRecipients(): List<String>? {
        return recipients
    }
}
