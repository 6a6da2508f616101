package app.flow

import com.google.gson.annotations.SerializedName

/**
 * @property msg text msg from server
 * @property code error code specified in [Errcode]
 */
data class DeviceResult(
    @SerializedName("msg") val msg: String? = null,
    @SerializedName("code") val code: Int? = null,
) {
    /**
     * Each field goes on its own line in brackets. A null prints as text, e.g. code[null].
     */
    override fun toString(): String {
        return buildString {
            append("code[").append(code).append(']').append('\n')
            append("msg[").append(msg).append(']').append('\n')
        }
    }
}
