/*
 * Sets up the AppsFlyer SDK, logs events through it and keeps the driver's referral id.
 * initAppsFlyer runs the setup in order: it attaches the device id, initializes with
 * conversionListener, subscribes to deep links and starts the SDK. A referral id can arrive from a
 * resolved deep link or from an intent's data query. Both paths write it into mDriverReferId,
 * whose reads and writes go through referIdStore, and getDriverReferId returns it. The customer
 * user id is switched by session lifecycle events.
 */
package attribution.appsflyer

import android.content.Intent
import app.AppContextHolder
import app.log.LoggerFacade
import app.login.callbacks.LifecycleListener
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.appsflyer.deeplink.DeepLinkResult
import prefs.PrefDelegate
import session.SessionManager
import app.device5.DeviceIdUtils

object AppsFlyerUtils {
    private const val TAG = "AppsflyerUtils"
    private const val KEY_REFER_ID = "deep_link_sub1"
    private const val AppsFlyer_KEY = "YOUR_APPSFLYER_DEV_KEY"

    private val referIdStore = PrefDelegate("global", "referId", "")
    /**
     * Every read and write of this property is routed through referIdStore.
     */
    private var mDriverReferId by referIdStore

    private val conversionListener = object : AppsFlyerConversionListener {
        override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
            conversionData?.run {
                entries.forEach {
                    LoggerFacade.info(TAG) { "Conversion attribute: ${it.key}=${it.value}." }
                }
            }
            // Only the exact string Non-organic counts as non-organic; a null map, a missing key
            // or any other value is logged as organic.
            if (conversionData?.get("af_status") == "Non-organic") {
                LoggerFacade.info(TAG) { "This is a Non-organic install.." }
            } else {
                LoggerFacade.info(TAG) { "This is an organic install.." }
            }
        }

        override fun onConversionDataFail(errorMessage: String?) {
            LoggerFacade.error(TAG) { "get conversion data failed. msg=$errorMessage" }
        }

        override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        }


        override fun onAttributionFailure(errorMessage: String?) {
            LoggerFacade.error(TAG) { "get attribution data failed. msg=$errorMessage" }
        }
    }

    fun initAppsFlyer() {
        AppsFlyerLib.getInstance().setAdditionalData(
            hashMapOf<String, Any>("driverDeviceId" to DeviceIdUtils.getDeviceIdWithCache().orEmpty())
        )

        // This is used to print out the logs when debugging.
        AppsFlyerLib.getInstance().setDebugLog(AppContextHolder.isDebug)

        // Initializes the AppsFlyer SDK.
        AppsFlyerLib.getInstance().init(AppsFlyer_KEY, conversionListener, AppContextHolder.context)

        // Deep-link results are handled in onDeepLinkResult.
        AppsFlyerLib.getInstance().subscribeForDeepLink {
            onDeepLinkResult(it)
        }

        // This starts the AppsFlyer SDK.
        AppsFlyerLib.getInstance().start(
            AppContextHolder.context, AppsFlyer_KEY,
            object : AppsFlyerRequestListener {
                override fun onSuccess() {
                    LoggerFacade.info(TAG) { "start appsflyer succeed." }

                }

                override fun onError(errorCode: Int, errorDesc: String) {
                    LoggerFacade.error(TAG) { "start appsflyer failed. code=$errorCode, msg=$errorDesc" }
                }
            }
        )

        // On stop the current user's id is set as the customer user id; on start it is cleared to
        // null.
        SessionManager.addListener(object : LifecycleListener {
            override fun onStop() {
                AppsFlyerLib.getInstance().setCustomerUserId(SessionManager.getUser().getUserIdString())
            }

            override fun onStart() {
                AppsFlyerLib.getInstance().setCustomerUserId(null)
            }
        }, true)
    }

    fun logEvent2(eventName: String, eventValues: Map<String, Any>? = null) {
        // eventValues may be null; success or failure is only logged at debug level, and nothing
        // is retried or returned.
        AppsFlyerLib.getInstance().logEvent(
            AppContextHolder.context,
            eventName,
            eventValues,
            object : AppsFlyerRequestListener {
                override fun onSuccess() {
                    LoggerFacade.debug(TAG) { "log event succeed. eventName=${eventName}." }
                }

                override fun onError(errorCode: Int, errorDesc: String) {
                    LoggerFacade.debug(TAG) { "log event error. code=${errorCode}, msg=${errorDesc}." }
                }
            }
        )
    }

    private fun onDeepLinkResult(it: DeepLinkResult){
        when (it.status) {
            DeepLinkResult.Status.ERROR -> {
                LoggerFacade.info(TAG) { "onUDLResult() >>> error, ${it.error}" }
            }
            DeepLinkResult.Status.FOUND -> {
                // A found deep link without deep_link_sub1 yields an empty string, which still
                // overwrites any stored id; ERROR and NOT_FOUND leave the stored id unchanged.
                val referId = it.deepLink.getStringValue(KEY_REFER_ID) ?: ""
                LoggerFacade.info(TAG) { "onUDLResult() >>> found, $referId" }
                //  save to mDriverReferId
                this.mDriverReferId = referId
            }
            DeepLinkResult.Status.NOT_FOUND -> {
                LoggerFacade.info(TAG) { "onUDLResult() >>> not found" }
            }
        }
    }

    fun handleReferralIntent(intent: Intent?) {
        // For example, a data URI with the query deep_link_sub1=abc stores abc; a null intent, no
        // data, or a missing or blank value keeps the stored id.
        val referralCode = intent?.data?.getQueryParameter(KEY_REFER_ID)
        if (!referralCode.isNullOrBlank()) {
            LoggerFacade.info(TAG) { "get referral code from intent. referralCode=$referralCode" }
            this.mDriverReferId = referralCode
        }
    }

    fun getDriverReferId(): String {
        // Returns whichever of the two write paths above stored a value last.
        return mDriverReferId
    }
}
