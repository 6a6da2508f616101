/*
 * Holds six applicant fields mapped by Gson: uid, applicant id, phone, a second uid under its own
 * key, email and applicant status. Every property is a private var with no setter here, so
 * reflective deserialization is the only way the class gives to fill them. Outside code can call
 * hasUid, equals, hashCode and toString, and the last three cover all six fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

class SelfRegisterDriverStatusRequest {
    @SerializedName("uid")
    private var uid: Long? = null

    @SerializedName("applicant_id")
    private var applicantId: Long? = null

    @SerializedName("phone")
    private var phone: String? = null

    @SerializedName("shopee_uid")
    private var shopeeUid: Long? = null

    @SerializedName("email")
    private var email: String? = null

    @SerializedName("applicant_status")
    private var applicantStatus: Int? = null

    fun hasUid(): Boolean {
        // True only for a positive uid; null, 0 and negatives give false. The !! is used because
        // Kotlin cannot smart-cast a mutable property after the null check.
        return uid != null && uid!! > 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SelfRegisterDriverStatusRequest) return false

        if (uid != other.uid) return false
        if (applicantId != other.applicantId) return false
        if (phone != other.phone) return false
        if (shopeeUid != other.shopeeUid) return false
        if (email != other.email) return false
        if (applicantStatus != other.applicantStatus) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields add 0, and the six fields are folded in the same order as in equals, using
        // the 31 multiplier.
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (applicantId?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + (shopeeUid?.hashCode() ?: 0)
        result = 31 * result + (email?.hashCode() ?: 0)
        result = 31 * result + (applicantStatus?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "VnSelfRegisterDriverStatusRequest(uid=$uid, applicantId=$applicantId, phone=$phone, " +
                "shopeeUid=$shopeeUid, email=$email, applicantStatus=$applicantStatus)"
    }
}
