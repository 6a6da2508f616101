/*
 * Notice payload mapped by Gson from msg, title and action_url, whose toString prints it as JSON
 * through toPrintJson.
 */
package message.model

import com.dalveren.apm.base.gson.toPrintJson
import com.google.gson.annotations.SerializedName

/**
 * 消息
 */
open class NoticeMessage(
    @SerializedName("msg") val msg: String = "",
    @SerializedName("title") val title: String? = null,
    @SerializedName("action_url") val actionUrl: String? = null
) {
    override fun toString(): String {
        return this.toPrintJson()
    }
}
