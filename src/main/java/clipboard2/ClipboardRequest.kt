/*
 * Gson-mapped clipboard payload holding nullable text and a sensitivity flag, read through plain
 * getters over private properties.
 */
package clipboard2

import bridge.BaseResponse2
import com.google.gson.annotations.SerializedName

data class ClipboardRequest(
    @SerializedName("text") private var text: String?,
    @SerializedName("isSensitive") private var isSensitive: Boolean
) : BaseResponse2() {
    fun getText(): String? {
        return text
    }

    fun isSensitive(): Boolean {
        return isSensitive
    }

}
