/*
 * Parses JSON text into five optional strings, taken from term_url, pa_req, xid, acs_url and
 * landing_url. Each missing key is left null.
 */
package app.media8

import java.io.Serializable
import org.json.JSONException
import org.json.JSONObject

data class ActionData(
    val termUrl: String?,
    val paReq: String?,
    val xid: String?,
    val acsUrl: String?,
    val landingUrl: String?
) : Serializable {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(json: String?): ActionData? {
            // Null or empty input returns null instead of a parse error, while other malformed
            // JSON throws JSONException to the caller.
            if (json.isNullOrEmpty()) return null
            val obj = JSONObject(json)
            return ActionData(
                termUrl = obj.optString("term_url", null),
                paReq = obj.optString("pa_req", null),
                xid = obj.optString("xid", null),
                acsUrl = obj.optString("acs_url", null),
                landingUrl = obj.optString("landing_url", null)
            )
        }
    }
}
