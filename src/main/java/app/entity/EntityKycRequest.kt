/*
 * Gson model of one KYC request, holding its id, a numeric type with its display name, and a
 * numeric status; any field may be absent.
 */
package app.entity

import com.google.gson.annotations.SerializedName

data class EntityKycRequest(
    @SerializedName("kyc_id")
    val kycId: String? = null,

    @SerializedName("kyc_request_type")
    val kycRequestType: Int? = null,

    @SerializedName("kyc_request_type_name")
    val kycRequestTypeName: String? = null,

    @SerializedName("request_status")
    val requestStatus: Int? = null
)
