package ads.identifier

import okhttp3.Request

object AllowedHostChecker {
    // List of allowed hosts
    private var allowedHosts = listOf(
        "api-qa.test.example",
        "api.test.example",
        "api.stage.example",
        "api.prod.example"
    )

    fun isAllowedHost(request: Request): Boolean {
        val host = request.url.host
        // The dot before the suffix means "myapi.prod.example" is rejected while
        // "x.api.prod.example" passes.
        return allowedHosts.any { host == it || host.endsWith(".$it") } // Allow if host is, or is a subdomain of, any in the list
    }
}
