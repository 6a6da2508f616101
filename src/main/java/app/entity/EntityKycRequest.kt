package app.entity

import yc.c_2

/**
 * Every field defaults to null, so a partial record still constructs.
 */
data class EntityKycRequest(
    @c_2("kyc_id")
    val kycId: String? = null,

    @c_2("kyc_request_type")
    val kycRequestType: Int? = null,

    @c_2("kyc_request_type_name")
    val kycRequestTypeName: String? = null,

    @c_2("request_status")
    val requestStatus: Int? = null
)
