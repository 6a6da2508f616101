/*
 * Turns the non-null fields into JSON nested under topup, e.g. {"topup":{"otp":"1"}}. md is
 * written as device_fingerprint_id.
 */
package app.media8

import org.json.JSONObject

data class PaymentExtraData(
    val paRes: String?,
    val md: String?,
    val otp: String?
) {
    fun toJsonString(): String {
        val extra = JSONObject()
        paRes?.let { extra.put("pa_res", it) }
        md?.let { extra.put("device_fingerprint_id", it) }
        otp?.let { extra.put("otp", it) }
        return JSONObject().put("topup", extra).toString()
    }
}
