package router

import android.net.Uri

/**
 * The link a route is asked to open (the navigator's path, e.g. "@shopee-rn/main/WALLET?a=1",
 * "/driver/wallet" or a web URL), as the routes and their path matchers read it.
 */
class AppRouteParams(val appLink: String) {
    private val uri: Uri = Uri.parse(appLink)

    /** What the path matchers test: the whole link. */
    val value: String get() = appLink

    /** What the exact path matchers compare: the link without its query. */
    val key: String get() = appLink.substringBefore('?')

    /** The link without its query, with no leading slash. */
    val path: String get() = appLink.substringBefore('?').trimStart('/')

    /** The React Native module the link names: the link without its query. */
    fun moduleName(): String = appLink.substringBefore('?')

    /** The link's query parameters. */
    fun query(name: String): String? = if (uri.isHierarchical) uri.getQueryParameter(name) else null

    /** The link's query parameters as a JSON object (each value a string). */
    val json: com.google.gson.JsonObject by lazy {
        com.google.gson.JsonObject().also { obj ->
            if (uri.isHierarchical) uri.queryParameterNames.forEach { obj.addProperty(it, uri.getQueryParameter(it)) }
        }
    }

    /** A valid route is an app route (see [isAppRoute]). */
    fun isValid(): Boolean = isAppRoute()

    /** An app route names a page of the app itself (a path, or an RN module), not a web or other link. */
    fun isAppRoute(): Boolean = uri.scheme == null && appLink.isNotEmpty()
}
