package abtapi

/**
 * What the app tells the A/B-testing client about the user and device. The snapshot fields
 * (name, version, timestamp, ...) that the client compares to see whether its experiments must be
 * reloaded are read from these answers: the user id and login state among them, so a login or
 * logout makes the next check reload.
 */
interface AbTestEnvironment {
    fun getLoginState(): Int
    fun getUserId(): Long
    fun getAppId(): String?
    fun getOsVersion(): String?
    fun getBundleVersion(): String?
    fun getPlatform(): String?
    fun getPackageName(): String?
    fun getFallbackId(): Long
    fun getCountry(): String?
    fun getSessionId(): String?
    fun getDeviceUuid(): String?
    fun getChannel(): String?
    fun getAppVersion(): String?
    fun getDeviceModel(): String?

    val name: String? get() = getPackageName()
    val version: String? get() = getAppVersion()
    val timestamp: Long? get() = getUserId()
    val host: String? get() = getAppId()
    val token: String? get() = getSessionId()
    val appKey: String? get() = getBundleVersion()
    val expireTime: Long? get() = getLoginState().toLong()
    val region: String? get() = getCountry()
    val device: String? get() = getDeviceModel()
    val language: String? get() = getDeviceUuid()
    val scene: String? get() = getPlatform()
    val source: String? get() = getOsVersion()
    val enabled: Boolean get() = true

    /** The request fields the experiments are fetched with. */
    fun toParams(): Map<String, Any?> = mapOf(
        "login_state" to getLoginState(), "user_id" to getUserId(), "app_id" to getAppId(),
        "os_version" to getOsVersion(), "bundle_version" to getBundleVersion(), "platform" to getPlatform(),
        "package_name" to getPackageName(), "fallback_id" to getFallbackId(), "country" to getCountry(),
        "session_id" to getSessionId(), "device_uuid" to getDeviceUuid(), "channel" to getChannel(),
        "app_version" to getAppVersion(), "device_model" to getDeviceModel()
    )
}
