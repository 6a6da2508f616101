/*
 * Holds app-wide settings kept in the "global" preference file, plus a few in react_debug_info and
 * react_sp_config, and builds the app's server URLs from them. Most URLs come from getMainDomain,
 * which joins the stored environment (url_env, default "live", with "uatv2" read as "uat") to a
 * region domain derived from the stored country code. A non-empty mockUrl replaces the API base
 * and the URLs built on it. Three persisted vars are read once into fields when the object
 * initializes and are written back through saveValues by their setters; other stored values are
 * read on each call. baseHost and trustedHosts are fixed at initialization, and hostLazy on first
 * use. The trailing aliases expose the same values under other names, with @JvmName keeping their
 * JVM signatures apart.
 */
package app.support2

import android.net.Uri
import androidx.core.content.edit
import app.AppContextHolder
import app.common.LazyFactory
import app.language.LanguageManager
import kv.cache.PreferencesCache
import network.UrlConstants
import java.util.concurrent.atomic.AtomicInteger

object GlobalConfig {

    // Callers reach the config as GlobalConfig.instance too (Java: a static field).
    @JvmField
    val instance: GlobalConfig = this

    @JvmStatic
    fun getInstance(): GlobalConfig = this

    /**
     * Declared before hostLazy and trustedHosts because initialization runs in declaration order
     * and trustedHosts already reads this field through getFoodyBaseUrl. Assigning null removes
     * the stored key; an empty string is stored, but every reader ignores it.
     */
    var mockUrl: String? = PreferencesCache.getPreferences("global").getString("url_mock", null)
        set(mock) {
            field = mock
            saveValues("url_mock" to mock)
        }

    var isShowReminder: Boolean = PreferencesCache.getPreferences("global").getBoolean("show_reminder", true)
        set(show) {
            field = show
            saveValues("show_reminder" to show)
        }

    var isCertPinnerForTestEnv: Boolean = PreferencesCache.getPreferences("global").getBoolean("cert_pinner_for_test_env", false)
        set(show) {
            field = show
            saveValues("cert_pinner_for_test_env" to show)
        }

    /**
     * The host is resolved on first access and then kept, so later changes to mockUrl, environment
     * or country do not alter it.
     */
    val hostLazy: Lazy<String> = LazyFactory.create { Uri.parse(getFoodyBaseUrl()).host }

    /**
     * Computed once at initialization, unlike getBaseUrl, which rebuilds the same text from
     * current preferences on every call.
     */
    val baseHost: String = "https://" + getMainDomain()

    /**
     * Evaluating this list at initialization forces hostLazy, so that value is fixed from the
     * start; hosts that Uri cannot extract (null) are dropped.
     */
    val trustedHosts: List<String> = run {
        val hostList = ArrayList<String?>()
        hostList.add(hostLazy.value)

        val foodWebHost = Uri.parse(UrlConstants.FOOD_WEB_BASE_URL)
        hostList.add(foodWebHost.host)

        val fmsHost = Uri.parse(UrlConstants.FMS_BASE_URL)
        hostList.add(fmsHost.host)
        hostList.filterNotNull()
    }

    var enabled: Boolean = true

    val counter = AtomicInteger(0)

    /**
     * Collects all pairs in one editor and applies them together, so one call either stores every
     * pair or, on an unsupported value, none of them.
     */
    fun <T> saveValues(vararg keyValues: Pair<String, T>) {
        val editor = PreferencesCache.getPreferences("global").edit()
        for ((key, value) in keyValues) {
            when (value) {
                // SharedPreferences treats a null string as removal of the key, which is how a
                // cleared mockUrl disappears from storage.
                null -> editor.putString(key, null)
                is Boolean -> editor.putBoolean(key, value)
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Long -> editor.putLong(key, value)
                is Float -> editor.putFloat(key, value)
                is Set<*> -> {
                    // SharedPreferences仅能保存Boolean/String/Int/Long/Float基本类型以及String集合
                    @Suppress("UNCHECKED_CAST")
                    val strings = if (value.all { it == null || it is String }) value as Set<String> else null
                    // An empty set passes the String check and is stored as an empty string set.
                    if (strings != null) editor.putStringSet(key, strings) else return
                }
                // 不支持的类型：放弃保存，不提交任何修改
                else -> return
            }
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
    }

    @JvmName("ensureHttpsExt")
    fun String.ensureHttps(): String {
        if (!startsWith("https://")) {
            return "https://$this"
        }
        return this
    }

    fun getImageUrl(imgId: String): String {
        // A blank id yields an empty string instead of the bare download prefix.
        return if (imgId.isNotBlank()) "${getDownloadUrl()}$imgId" else ""
    }

    fun getMainDomain(): String {
        val env = getEnvironment()
        val domain = getRegionDomain()
        // For example, env "live" gives "examplemart.<region>", while env "test" gives
        // "test.examplemart.<region>".
        return if ("live" == env) "examplemart.$domain" else ("$env.examplemart.$domain")
    }

    fun getMallDomain(): String {
        val env = getEnvironment()
        val domain = getRegionDomain()
        // Same pattern as getMainDomain with a "mall." prefix in front, for example
        // "mall.test.examplemart.<region>".
        return if ("live" == env) "mall.examplemart.$domain" else ("mall.$env.examplemart.$domain")
    }

    /**
     * Both keys go into one edit, so the mock URL in storage is cleared in the same write that
     * switches the environment.
     */
    fun setEnv(env: String) {
        PreferencesCache.getPreferences("global").edit {
            putString("url_mock", null)
            putString("url_env", env)
        }
    }

    fun getEnvironment(): String {
        // uatv2 shares the uat domains
        return getUrlEnv().takeIf { it != "uatv2" } ?: "uat"
    }

    fun getUrlEnv(): String {
        // A missing key yields the "live" default; the elvis branch only satisfies the nullable
        // return type of getString.
        return PreferencesCache.getPreferences("global").getString("url_env", "live") ?: "live"
    }

    fun getTrackingUrl(): String {
        // With a mock URL set (the server the app is pointed at) the events go there, as the API's and the APM
        // receiver's do; "/tr" is the path that ExceptionReporter and URLConvert turn into the performance one ("/pf").
        mockUrl?.takeIf { it.isNotEmpty() }?.let { return it + "tr" }
        val env = getEnvironment()
        val domain = getRegionDomain()
        // The non-live branch uses getUrlEnv, not getEnvironment, so "uatv2" keeps its own
        // tracking host, "ubt.tracking.uatv2.examplemart.<region>", while its other domains use
        // "uat".
        return if ("live" == env) "https://ubt.tracking.examplemart.$domain/v4/event_batch" else ("https://ubt.tracking.${getUrlEnv()}.examplemart.$domain/v4/event_batch")
    }

    fun getRegionDomain(): String {
        // The stored country is a country code and is mapped to its domain form on every call.
        return CountryDomainMapper.toCountryDomain(getCountry())
    }

    fun setCountryInDomain(countryInDomain: String) { // 传入的countryInDomain是域名的国家表示，需要转换成标准的country code
        PreferencesCache.getPreferences("global").edit {
            putString("url_mock", null)
        }
        // The inverse mapping of getRegionDomain, so the stored value stays a country code.
        setCountry(CountryCodeMapper.toCountryCode(countryInDomain))
    }

    fun getHostList(): List<String> {
        return SupportConfig.INSTANCE.getSupportItems()
    }

    fun getPlayStoreUrl(): String {
        return "https://play.google.com/store/apps/details?id=${AppContextHolder.getAppContext().packageName}"
    }

    /**
     * Host and port only, with no scheme.
     */
    fun getFileServerAddress(): String = "f.examplemart.${getRegionDomain()}:18080"

    fun isRnDebugBundleEnabled(): Boolean {
        //仅debug模式下可被设置为true，在release模式是false
        return if (AppContextHolder.isDebugFlag()) {
            PreferencesCache.getPreferences("react_debug_info").getBoolean("rn_debug_bundle", false)
        } else false
    }

    fun isRnHotUpdateEnabled(): Boolean {
        //仅debug模式下可被设置为false，在release模式是true
        return if (AppContextHolder.isDebugFlag()) {
            PreferencesCache.getPreferences("react_debug_info").getBoolean("rn_hot_update_enable", true)
        } else true
    }

    fun getFoodyBaseUrl(): String {
        val mock = mockUrl
        if (!mock.isNullOrEmpty()) {
            return mock
        }
        return "https://foody." + getMainDomain() + "/"
    }

    // Global >>>>>
    fun getSelectedMaps(): String {
        return PreferencesCache.getPreferences("global").getString("K_CHOOSED_MAPS", "") ?: ""
    }

    fun setSelectedMaps(selectedPkg: String) {
        PreferencesCache.getPreferences("global").edit { putString("K_CHOOSED_MAPS", selectedPkg) }
    }

    fun getPushToken(): String {
        return PreferencesCache.getPreferences("global").getString("push_token", "") ?: ""
    }

    fun setPushToken(token: String) {
        PreferencesCache.getPreferences("global").edit { putString("push_token", token) }
    }

    fun getRnBundleInfoReported(): String {
        return PreferencesCache.getPreferences("react_sp_config").getString("rn_bundle_info_reported", "") ?: ""
    }

    fun setRnBundleInfoReported(value: String) {
        PreferencesCache.getPreferences("react_sp_config").edit { putString("rn_bundle_info_reported", value) }
    }

    fun getCountry(): String {
        // With no stored country, "my" is used, and getRegionDomain maps it.
        return PreferencesCache.getPreferences("global").getString("country", "my") ?: "my"
    }

    fun setCountry(value: String) {
        PreferencesCache.getPreferences("global").edit { putString("country", value) }
    }

    /** The app's language: LanguageManager's code. */
    fun getLanguage(): String = LanguageManager.getLanguageCode()

    fun getBaseUrl(): String {
        return "https://" + getMainDomain()
    }

    fun getApiVersion(): String {
        // A constant "4" that does not depend on environment or region.
        return "4"
    }

    fun getPartnerApiAddress(): String {
        // Host and port only, with no scheme.
        return "partner.api." + getMainDomain() + ":20443"
    }


    fun getDriverApiUrl(): String = "https://food-driver." + getMainDomain() + "/"

    // With a mock URL set (the server the app is pointed at) the file server is under it, as the API is.
    fun getFileServerUrl(): String = mockUrl?.takeIf { it.isNotEmpty() } ?: ("https://" + getFileServerHost() + "/")

    /**
     * Ignores mockUrl, unlike getFileServerUrl, which prefers it.
     */
    fun getFileServerHost(): String = "f.examplemart." + getRegionDomain()

    fun getFileUploadUrl(): String = (mockUrl?.takeIf { it.isNotEmpty() } ?: ("https://cf.examplemart." + getRegionDomain() + "/")) + "file/"

    /**
     * Does not consult mockUrl, so downloads and getImageUrl keep using the region host even when
     * uploads go to a mock server.
     */
    fun getDownloadUrl(): String = "https://cf.examplemart." + getRegionDomain() + "/download/"

    fun getFoodSupportUrl(): String = "https://food-support." + getMainDomain()

    fun getFoodMetricUrl(): String = "https://food-metric." + getMainDomain()

    // With a mock URL set the push channel is under it too (ws for http, wss for https).
    fun getCometUrl(): String = (mockUrl?.takeIf { it.isNotEmpty() }?.replaceFirst("http", "ws") ?: ("wss://foody." + getMainDomain() + "/")) + "api/comet"

    /**
     * Switches on getEnvironment, so "uatv2" takes the "uat" branch, and "live" or any unknown env
     * takes the default.
     */
    fun getCodePushUrl(): String {
        return when (getEnvironment()) {
            "staging", "uat" -> "https://client-codepush.partner.uat.examplemart.example/"
            "test" -> "https://client-codepush.partner.test.examplemart.example/"
            else -> "https://client-codepush.partner.examplemart.example/"
        }
    }

    fun getDriverFilesUrl(): String {
        return "${getFoodyBaseUrl()}api/driver/files"
    }


    // The getters above under the property names their callers read.
    val foodyBaseUrl: String @JvmName("foodyBaseUrlValue") get() = getFoodyBaseUrl()
    val environment: String @JvmName("environmentValue") get() = getEnvironment()
    val urlEnv: String @JvmName("urlEnvValue") get() = getUrlEnv()
    val apiVersion: String @JvmName("apiVersionValue") get() = getApiVersion()
    val country: String @JvmName("countryValue") get() = getCountry()
    val regionDomain: String @JvmName("regionDomainValue") get() = getRegionDomain()
    // The API's base URL (a mock URL when one is set), as the env page shows it and the device and PDF calls build on.
    val baseUrl: String @JvmName("baseUrlValue") get() = getFoodyBaseUrl()
    val cometUrl: String @JvmName("cometUrlValue") get() = getCometUrl()
    /**
     * Reads and writes go straight to the K_CHOOSED_MAPS preference, with no cached field.
     */
    var selectedMaps: String
        @JvmName("selectedMapsValue") get() = getSelectedMaps()
        @JvmName("selectedMapsSet") set(value) = setSelectedMaps(value)
    val fileUploadUrl: String @JvmName("fileUploadUrlValue") get() = getFileUploadUrl()
    val hostList: List<String> @JvmName("hostListValue") get() = getHostList()
    val playStoreUrl: String @JvmName("playStoreUrlValue") get() = getPlayStoreUrl()
    var pushToken: String
        @JvmName("pushTokenValue") get() = getPushToken()
        @JvmName("pushTokenSet") set(value) = setPushToken(value)
    val partnerApiAddress: String @JvmName("partnerApiAddressValue") get() = getPartnerApiAddress()
    val trackingUrl: String @JvmName("trackingUrlValue") get() = getTrackingUrl()
    val foodSupportUrl: String @JvmName("foodSupportUrlValue") get() = getFoodSupportUrl()
    val driverFilesUrl: String @JvmName("driverFilesUrlValue") get() = getDriverFilesUrl()
    /**
     * Returns the same Lazy instance as hostLazy, so both share one resolved value.
     */
    val host: Lazy<String> get() = hostLazy

    /** The app's main web domain, which its cookies are set on. */
    val shopeeDomain: String @JvmName("shopeeDomainValue") get() = getMainDomain()

    /**
     * Callable as a function because the shopeeDomain property's getter is renamed, which leaves
     * the name getShopeeDomain free.
     */
    fun getShopeeDomain(): String = getMainDomain()

    fun getDomain(): String = getMainDomain()


    /**
     * The baseHost property's own getter already compiles to getBaseHost, so this function takes
     * the JVM name baseHostValue instead.
     */
    @JvmName("baseHostValue")
    fun getBaseHost(): String = baseHost

    fun getURLEnv(): String = getUrlEnv()

    fun getImageBaseUrl(): String = getDownloadUrl()

    /** The URL whose cookies hold the session. */
    fun getCookieKey(): String = getBaseUrl()

    /** The base URL of the driver API. */
    val apiBaseUrl: String @JvmName("apiBaseUrlValue") get() = getFoodyBaseUrl()

    /**
     * Coexists with the apiBaseUrl property, whose getter is renamed to apiBaseUrlValue.
     */
    fun apiBaseUrl(): String = getFoodyBaseUrl()

    fun ensureHttps(domain: String): String = domain.ensureHttps()

    /**
     * Setting goes through the isShowReminder setter, so the value is also persisted under
     * "show_reminder".
     */
    var showReminder: Boolean
        @JvmName("showReminderValue") get() = isShowReminder
        @JvmName("showReminderSet") set(value) {
            isShowReminder = value
        }

    /**
     * Renamed because the JVM getter of the isCertPinnerForTestEnv property already uses this
     * function's name.
     */
    @JvmName("certPinnerForTestEnv")
    fun isCertPinnerForTestEnv(): Boolean = isCertPinnerForTestEnv

    /**
     * Renamed because the enabled property's setter already compiles to setEnabled(boolean).
     */
    @JvmName("setEnabledValue")
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    object ClientConfig {
        /**
         * Delegates to getFoodyBaseUrl on each call, so it follows the current mockUrl and
         * environment.
         */
        fun baseUrl(): String = getFoodyBaseUrl()
    }
}
