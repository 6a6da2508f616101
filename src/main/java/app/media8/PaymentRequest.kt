/*
 * Holds payment request settings with defaults (mode 2, language en, maxLength 4096) and reports
 * request type 8194 to BaseRequest.
 */
package app.media8

import app.marker.EmptySerializable

/**
 * Request model for requesting a payment
 */
class PaymentRequest(
    var reference: String? = null,
    var referral: String? = null,
    var mode: Int = 2,
    var requestInfo: EmptySerializable? = null,
    var userInfo: String? = null,
    var language: String = "en",
    override val maxLength: Int = 4096
) : BaseRequest() {

    override val requestType: Int
        get() = 8194
}
