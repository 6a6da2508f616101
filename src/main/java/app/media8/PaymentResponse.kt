/*
 * Parses a payment response JSON string into a code, an optional nested action and an ap_ref
 * string. Null or empty input returns null.
 */
package app.media8

import org.json.JSONObject

data class PaymentResponse(
    val code: Int,
    val action: Action?,
    val apRef: String?
) {
    companion object {

        @JvmStatic
        fun fromJson(json: String?): PaymentResponse? {
            if (json.isNullOrEmpty()) return null
            val obj = JSONObject(json)
            // A missing code defaults to 5.
            return PaymentResponse(
                code = obj.optInt("code", 5),
                action = Action.fromJson(obj.optString("action", null)),
                apRef = obj.optString("ap_ref", null)
            )
        }
    }
}
