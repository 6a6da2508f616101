/*
 * A singleton that must get init before use. init stores the host's config bridge and session
 * manager, and it passes the tracker, role, app id and stats into shared settings. It then builds
 * the server host, base URL and image URL from the environment and country, and creates the
 * Retrofit client with the bridge's HTTP client. Reading bridge or retrofit before init throws,
 * and the URL strings stay empty until then.
 */
package calneria.call

import app.call.CallConfig
import app.call.CallReporter
import app.call.CallSettings
import app.log.LoggerFacade
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.calneria.Country
import com.dalveren.calneria.ServerEnv
import retrofit2.converter.gson.GsonConverterFactory
import calneria.CallSessionManager
import retrofit2.Retrofit

internal object InAppCallManager : InAppCallComponent {
    lateinit var bridge: CallConfig
    var sessionManager: CallSessionManager? = null
        private set
    lateinit var retrofit: Retrofit
    var host: String = ""
        private set
    var baseUrl: String = ""
        private set
    var imageBaseUrl: String = ""
        private set

    private fun configureImageHost(country: Country) {
        // Any country not listed falls back to the "id" token.
        val countryToken = when (country) {
            Country.COUNTRY_MY -> "my"
            Country.COUNTRY_TH -> "th"
            Country.COUNTRY_VN -> "vn"
            else -> "id"
        }
        imageBaseUrl = "https://down-${countryToken}.img.media.example"
    }

    fun init(callBridge: CallConfig) {
        this.bridge = callBridge
        this.sessionManager = callBridge.callSession
        CallReporter.tracker = callBridge.eventTracker
        // The network and URLs are set up before the login observer is registered, so they are
        // ready if the observer fires at once.
        setupNetwork(callBridge)
        callBridge.registerLoginObserver(CallManager.loginObserver)
        CallSettings.apply {
            userRole = callBridge.userRole
            resId = callBridge.appId
            stats = callBridge.stats
        }
        LoggerFacade.info("CalneRia[CallManager]") {
            "init()"
        }
    }

    private fun setupNetwork(callBridge: CallConfig) {
        val envToken = callBridge.serverEnv.value
        val countryToken = callBridge.country.value
        // The live environment leaves out the environment token. With env value "test" and country
        // value "xx", the host is "mall.test.marketplace.xx.example".
        host = if (ServerEnv.ENVIRONMENT_LIVE == callBridge.serverEnv) {
            "mall.marketplace.$countryToken.example"
        } else {
            "mall.$envToken.marketplace.$countryToken.example"
        }
        baseUrl = "https://$host"
        configureImageHost(callBridge.country)
        // Retrofit's baseUrl throws if the built URL cannot be parsed. Responses are converted
        // with the shared default Gson.
        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(Gsons.getDefault()))
            .client(callBridge.httpClient)
            .build()
    }
}
