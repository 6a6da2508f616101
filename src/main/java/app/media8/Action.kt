/*
 * Parses a JSON string into an action type, an optional message and optional nested action data.
 * Null or empty input returns null instead of being parsed.
 */
package app.media8

import org.json.JSONException
import org.json.JSONObject

data class Action(
    val actionType: Int,
    val message: String?,
    val data: ActionData?
) {
    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun fromJson(json: String?): Action? {
            if (json.isNullOrEmpty()) return null
            val obj = JSONObject(json)
            // A missing action_type becomes -1, and the nested data value is read as text and then
            // parsed again.
            return Action(
                actionType = obj.optInt("action_type", -1),
                message = obj.optString("message", null),
                data = ActionData.fromJson(obj.optString("data", null))
            )
        }
    }
}
