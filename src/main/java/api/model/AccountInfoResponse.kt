/*
 * Holds the error code, error message and account data of a response read by Gson through the
 * SerializedName keys, on top of BaseResponse2, with value equality over those three fields.
 */
package api.model

import bridge.BaseResponse2
import com.google.gson.annotations.SerializedName

class AccountInfoResponse(
    @SerializedName("error")
    private val errorCode: Int = 0,
    @SerializedName("errorMessage")
    private val errorMessage: String? = "",
    @SerializedName("data")
    private val data: AccountInfo? = null
) : BaseResponse2() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountInfoResponse) return false

        if (errorCode != other.errorCode) return false
        if (errorMessage != other.errorMessage) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = errorCode
        // A null message or null data adds 0, so a null message and an empty one compare and hash
        // differently.
        result = 31 * result + (errorMessage?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AccountInfoResponse(error=$errorCode, errorMessage=$errorMessage, data=$data)"
    }
}
