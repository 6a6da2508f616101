/*
 * Response that adds a data field, holding the consent reply list, to what BaseResponse2 defines.
 */
package consent

import com.google.gson.annotations.SerializedName

data class ConsentsStatusResponse(
    @SerializedName("data")
    val data: ConsentReplyList? = null
) : BaseResponse2() {
    override fun toString(): String {
        return "ConsentsStatusResponse(data=$data)"
    }
}
