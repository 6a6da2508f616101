package message.model

import com.dalveren.apm.base.gson.toPrintJson
import yc.c_2

/**
 * 消息
 */
open class NoticeMessage(
    @c_2("msg") val msg: String = "",
    @c_2("title") val title: String? = null,
    @c_2("action_url") val actionUrl: String? = null
) {
    /**
     * Logging an instance shows the toPrintJson output instead of the default object string.
     */
    override fun toString(): String {
        return this.toPrintJson()
    }
}
