/*
 * Carries optional recipient strings and a message body for Gson serialization.
 */
package api.model

import com.google.gson.annotations.SerializedName

class SmsRequest(
    @SerializedName("recipients")
    val recipients: List<String>? = null,

    @SerializedName("messageBody")
    val messageBody: String? = null
) {

}
