package eldanor.route

import android.net.Uri
import app.log.LoggerFacade

/**
 * RN 跳转路由，解析 String 到 ParsedAppLink
 * Note：eldanor 一般为 RN 跳转路由，也可能是 Native。如果是 RN，需跳转到 RN 页面，RN 页面格式是 deeplink；否则是普通 Native 页面
 *
 * eldanor 解析示例：
 * "eldanor://host/react-native/earnings/detail?orderId=xxx"
 * -> type = RN, activityPath = "/earnings/detail", params = {orderId=xxx}
 *
 * "eldanor://host/native/earnings/detail?orderId=xxx"
 * -> type = Native, activityPath = "/earnings/detail", params = {orderId=xxx}
 */
object AppLinkParser {
    const val INDEX_OF_APRPL_TYPE = 0
    const val KEY_MODULE_NAME = "moduleName"

    fun parseQueryParams(uri: Uri): Map<String, String> {
        val params: MutableMap<String, String> = mutableMapOf()
        // For a repeated key, getQueryParameter keeps only the first value.
        uri.queryParameterNames.forEach { key ->
            uri.getQueryParameter(key)?.let {
                params[key] = it
            }
        }
        return params
    }

    /**
     * 比如：
     *      parse eldanor="eldanor://host/react-native/earnings/detail?orderId=xxx" ->
     *      1. "/react-native" type
     *      2. /earnings/detail
     */
    fun parsePath(uri: Uri, type: Int): String {
        // a typed eldanor skips its leading type segment
        val index = if (type == 0) 0 else 1
        val pathSegments = uri.pathSegments
        val path = StringBuilder()
        // Type 0 keeps every segment, so a path such as "/x/earnings/detail" keeps "/x". A typed
        // path drops its first segment: "/rn/earnings/detail" becomes "/earnings/detail".
        for (i in index until pathSegments.size) {
            path.append("/").append(pathSegments[i])
        }
        return path.toString()
    }

    // 0: none, 1: RN, 2: Native
    fun parseType(uri: Uri): Int {
        var type = 0
        val pathSegments = uri.pathSegments
        if (pathSegments.size >= 2) {
            val pathType = pathSegments[INDEX_OF_APRPL_TYPE]
            when {
                setOf("react-native", "rn").contains(pathType) -> type = 1

                setOf("native", "n").contains(pathType) -> type = 2
            }
        }
        return type
    }

    fun parse(appLink: String): ParsedAppLink? {
        val parsed = Uri.parse(appLink)

        // A URL with no path gives null. A path with an unknown first segment still parses, with
        // type 0.
        if (parsed.pathSegments.isNullOrEmpty()) {
            LoggerFacade.error("NavigatePath") {
                "parse string to eldanor failed because path segments is empty."
            }
            return null
        }

        val type = parseType(parsed)
        return ParsedAppLink(
            type = type,
            activityPath = parsePath(parsed, type),
            params = parseQueryParams(parsed),
        )
    }
}
