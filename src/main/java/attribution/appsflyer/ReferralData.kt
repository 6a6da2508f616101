/*
 * Gson-mapped holder for a referral id under the JSON key referralId.
 */
package attribution.appsflyer

import com.google.gson.annotations.SerializedName

data class ReferralData(
    @SerializedName("referralId")
    val referralId: String = ""
)
