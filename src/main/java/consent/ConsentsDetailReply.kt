/*
 * Wraps the consent object of a detail reply. If the key is missing, it is an empty ConsentDetail
 * with id "0".
 */
package consent

import com.google.gson.annotations.SerializedName

data class ConsentsDetailReply(
    @SerializedName("consent")
    val consentDetail: ConsentDetail = ConsentDetail()
) {
    override fun toString(): String {
        return "ConsentsDetailReply(consentDetail=$consentDetail)"
    }
}
