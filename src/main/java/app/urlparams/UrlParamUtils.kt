/*
 * Adds one key-value pair to a parameter string, which may be a JSON object or a URL query. A null
 * origin gives a new one-property JSON object. A string that parses as a JSON object gets the
 * property set, replacing any existing value for that key, and is serialized again. Any other
 * string is treated as a query string and gets the parameter appended. If the key is already
 * present in that query, or building the URI throws, the origin comes back unchanged.
 */
package app.urlparams

import android.net.Uri
import app.json.parseJsonObjectSafely
import app.json.toJson
import app.log.debug
import app.log.error
import app.log.warn
import com.google.gson.JsonObject

object UrlParamUtils {

    fun appendParameter(origin: String?, key: String, value: String): String {
        if (origin == null) {
            val json = JsonObject().apply { addProperty(key, value) }
            val result = json.toJson()
            warn("ReactUtils") { "tryAppendParameter() >>> origin is null, return a new json: $result" }
            return result
        }
        debug("ReactUtils") { "appendParameter() >>> origin: $origin, new add: $key:$value" }
        val json = origin.parseJsonObjectSafely()
        if (json != null) {
            json.addProperty(key, value)
            val result = json.toJson()
            debug("ReactUtils") { "appendParameter() >>> return: $result" }
            return result
        } else {
            try {
                val params = Uri.Builder().query(origin).build()
                // The key is looked up in the query after decoding. Example: origin "a=1" with key
                // "b" returns "a=1&b=value".
                if (Uri.Builder().encodedQuery(origin).build().getQueryParameter(key) == null) {
                    val result = params.buildUpon()
                        .appendQueryParameter(key, value)
                        .build()
                        .query
                        .toString()
                    debug("ReactUtils") { "appendParameter() >>> return: $result" }
                    return result
                }
            } catch (err: Throwable) {
                error("ReactUtils") { "appendParameter() >>> failed with: $err" }
            }
        }
        warn("ReactUtils") { "appendParameter() >>> failed to add parameters, return it's origin value" }
        return origin
    }
}
