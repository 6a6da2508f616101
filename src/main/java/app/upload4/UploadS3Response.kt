/*
 * Gson model of the upload endpoint's reply. It holds a numeric code, the message from the msg key
 * and a nested UploadData, all nullable.
 */
package app.upload4

import com.google.gson.annotations.SerializedName

class UploadS3Response(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("msg") val message: String? = null,
    @SerializedName("data") val data: UploadData? = null,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UploadS3Response) return false
        if (code != other.code) return false
        if (message != other.message) return false
        if (data != other.data) return false
        return true
    }

    /**
     * Combines code, message and data with the multiplier 31, treating each null as 0, over the
     * same three fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        result = 31 * result + (message?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UploadS3Response(code=$code, msg=$message, data=$data)"
    }
}
