/*
 * Turns an app link string into a full deeplink. AppLinkParser splits the link, then type 1 gives
 * the React Native base URL plus moduleName and type 2 gives the native base URL plus the activity
 * path, with the query params appended to either.
 */
package eldanor.route

import app.support2.DeepLinks

/**
 * Deeplink 跳转 App 链接，即完整 deeplink
 * Note：
 * deeplink 模版：${DeepLinks.reactNativeBaseUrl}/mark/sms-payment-guide?orderId=48578
 */
object AppLinkUrlBuilder {

    /**
     * Appends params in map order, putting "?" before the first and "&" before each later one,
     * with no URL-encoding; an empty map adds nothing.
     */
    fun appendParams(url: StringBuilder, params: Map<String, String>) {
        var first = true
        for ((key, value) in params) {
            if (first) {
                first = false
                url.append("?")
            } else {
                url.append("&")
            }
            url.append(key).append("=").append(value)
        }
    }

    fun resolveUrl(appLink: String): String? {
        val parsedAppLink = AppLinkParser.parse(appLink)

        // Null when parsing fails because the link has no path segments, or when the type is
        // neither 1 nor 2.
        return when (parsedAppLink?.type) {
            // RN
            1 -> {
                parsedAppLink?.toRnUrl()
            }

            // Native
            2 -> {
                parsedAppLink?.toNativeUrl()
            }

            else -> null
        }
    }

    fun ParsedAppLink.toNativeUrl(): String? {
        if (activityPath.isBlank()) {
            return null
        }
        return StringBuilder(DeepLinks.nativeBaseUrl).also {
            it.append(activityPath)
            appendParams(it, params)
        }.toString()
    }

    /**
     * moduleName must be present and also stays in the query. For example, moduleName=earnings
     * gives reactNativeBaseUrl + "/earnings?moduleName=earnings".
     */
    fun ParsedAppLink.toRnUrl(): String? {
        val moduleName = params[AppLinkParser.KEY_MODULE_NAME]
        if (moduleName.isNullOrBlank()) {
            return null
        }
        return StringBuilder(DeepLinks.reactNativeBaseUrl).also {
            it.append("/")
            it.append(moduleName)
            appendParams(it, params)
        }.toString()
    }
}
