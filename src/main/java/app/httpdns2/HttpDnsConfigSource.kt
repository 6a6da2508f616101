package app.httpdns2

/** What the app tells the HTTP-DNS setup (HttpDnsManager.init2): environment, hosts, user, and the SDK's switches. */
interface HttpDnsConfigSource {
    fun isLiveEnv(): Boolean

    fun getConfigHosts(): List<String>

    fun getUidString(): String

    fun getUserToken(): String

    fun enable(): Boolean

    fun externalApiEnabled(): Boolean = false

    fun customN85Enabled(): Boolean = false

    fun fakeRequestEnabled(): Boolean = false
}
