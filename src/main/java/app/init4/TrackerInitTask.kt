/*
 * Starts the tracker through TrackerHolder.start with APM params and a callbacks object. The
 * params come from the logged-in user, the cached device ID and GlobalConfig. The callbacks are
 * queried for the HTTP client, device fingerprints, A/B experiment data, the A/B client ID and a
 * fixed app ID. Each callback reads its source when called, so values reflect the state at query
 * time rather than at start.
 */
package app.init4

import android.app.Application
import app.AppContextHolder
import abtest.AbTestManager
import app.cronet.queue.OkHttpTask
import app.log.LoggerFacade
import app.login.LoginRepository
import app.security.sps.SpsSecurity
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.tracking.TrackerHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import network.HttpClients
import okhttp3.OkHttpClient
import tracker.TrackerCallbacks
import app.device5.DeviceIdUtils

class TrackerInitTask : OkHttpTask("TrackerInitTask") {
    override fun run() {
        val context = AppContextHolder.accessor
        val app = context.context as Application;
        isNotProductionEnv
        val deviceId = DeviceIdUtils.getDeviceIdWithCache(app)
        val country = GlobalConfig.getCountry()
        val language = GlobalConfig.getLanguage()
        val region = GlobalConfig.getCountry()
        // A null device ID is passed as an empty string; channel and extra are left null.
        val params = ApmParams(
            LoginRepository.dataStore.userIdString,
            deviceId ?: "",
            country = country,
            language = language,
            region = region,
            channel = null,
            extra = null
        )
        val callbacks = object : TrackerCallbacks {
            override fun getHttpClient(): OkHttpClient {
                val reactService = ServiceLoader.getService(INetworkService::class.java)
                // Uses the network service's client when that service is registered and returns
                // one; otherwise it falls back to createClient wrapping HttpClients.cronetClient.
                return reactService?.client ?: createClient(HttpClients.cronetClient)
            }

            override fun getDeviceFingerprint(): String? {
                return SpsSecurity.getDeviceFingerPrint()
            }

            override fun getShortFingerprint(): String? {
                return SpsSecurity.getShortDeviceFingerPrint()
            }

            override fun getExpData(key: String): AbtestExperimentsData {
                // Returns an empty AbtestExperimentsData when track info is missing, the "groupId"
                // array is absent, or "version" is missing; optLong's default of -1 also treats an
                // explicit -1 as missing. For example, {"version":3,"groupId":[11,12]} gives
                // groupId [11,12] and version 3.
                val trackInfo = AbTestManager.getTrackInfo(key) ?: return AbtestExperimentsData()
                val version = trackInfo.optLong("version", -1)
                val groupIdList = trackInfo.optJSONArray("groupId")
                if (groupIdList == null || version == -1L) {
                    return AbtestExperimentsData()
                }
                val result: MutableList<Long> = ArrayList()
                val length = groupIdList.length()
                for (i in 0 until length) {
                    // JSONArray.getLong throws JSONException for an element that cannot be read as
                    // a number.
                    result.add(groupIdList.getLong(i))
                }
                return AbtestExperimentsData(groupId = result, version = version)
            }

            override fun getAbClientId(): String {
                return AbTestManager.getClient() ?: ""
            }

            override fun getAppId(): Int {
                return 17
            }
        }
        // Only logs the problem; the tracker is still started below.
        if (app.applicationContext == null) {
            LoggerFacade.error(TAG) {
                "context.applicationContext is null, maybe you should call init after application created"
            }
        }
        TrackerHolder.start(app, callbacks, params)
    }

    /**
     * True for every environment except "uat" and "live", and recomputed from GlobalConfig on each
     * read.
     */
    private val isNotProductionEnv: Boolean
        get() = when (GlobalConfig.getEnvironment()) {
            "uat", "live" -> false
            else -> true
        }

    companion object {
        private const val TAG = "TrackerInitTask"
    }

}
