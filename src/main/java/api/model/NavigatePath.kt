/*
 * Parses a navigation URI string once, at construction, into a route type, a slash-led path and a
 * JSON object of query parameters. The init block runs parseNavigatePath, which sets pathType from
 * the first segment, builds the path from the remaining segments and only then calls
 * buildQueryParams, which reads pathType. Any failure is logged and rethrown as
 * IllegalStateException, so construction either completes or throws.
 */
package api.model

import android.net.Uri
import app.log.LoggerFacade
import app.device5.ValueTypeChecker
import com.google.gson.JsonObject

class NavigatePath(private val navigatePath: String) {
    // 0 = no type prefix, 1 = "react-native"/"rn", 2 = "native"/"n"
    var pathType: Int = 0
        private set
    var path: String = ""
        private set
    var queryParams: JsonObject = JsonObject()
        private set

    init {
        parseNavigatePath()
    }

    fun putQueryParam(jsonObject: JsonObject, key: String, value: String?) {
        // Null or empty values are skipped; values that ValueTypeChecker accepts as booleans are
        // stored as JSON booleans through parseBoolean, and all others as strings.
        if (value == null || value.isEmpty()) {
            return
        }
        if (ValueTypeChecker.isBooleanString(value)) {
            jsonObject.addProperty(
                key, java.lang.Boolean.parseBoolean(value)
            )
        } else {
            jsonObject.addProperty(key, value)
        }
    }

    private fun parseNavigatePath() {
        try {
            LoggerFacade.debug("NavigatePath") { "parse $navigatePath" }
            val uri = Uri.parse(navigatePath)
            val pathSegments = uri.pathSegments
            if (pathSegments == null || pathSegments.isEmpty()) {
                throw IllegalStateException("parse pathSegments error $navigatePath")
            }
            // A type prefix counts only when at least one more segment follows it, so a lone "rn"
            // stays the path itself.
            if (pathSegments.size >= 2) {
                when (pathSegments[0]) {
                    "native", "n" -> pathType = 2
                    "react-native", "rn" -> pathType = 1
                }
            }
            // A recognized type prefix is not part of the path
            val startIndex = if (pathType != 0) 1 else 0
            val pathBuilder = StringBuilder()
            // For segments [rn, home, detail] the loop starts at 1 and yields /home/detail.
            for (i in startIndex until pathSegments.size) {
                if (i == startIndex) {
                    pathBuilder.append("/")
                }
                pathBuilder.append(pathSegments[i])
                if (i < pathSegments.size - 1) {
                    pathBuilder.append("/")
                }
            }
            path = pathBuilder.toString()
            queryParams = buildQueryParams(uri)
        } catch (e: Exception) {
            LoggerFacade.error("NavigatePath") { "parse navigatePath error" }
            throw IllegalStateException(e)
        }
    }

    private fun buildQueryParams(uri: Uri): JsonObject {
        val props = JsonObject()
        val queryKeys = uri.queryParameterNames
        if (queryKeys == null || queryKeys.isEmpty()) {
            return props
        }
        for (key in queryKeys) {
            val value = uri.getQueryParameter(key)
            putQueryParam(props, key, value)
        }
        // React Native routes also get every parsed parameter serialized as one JSON string under
        // propsString.
        if (pathType == 1) {
            props.addProperty("propsString", props.toString())
        }
        return props
    }

    companion object
}
