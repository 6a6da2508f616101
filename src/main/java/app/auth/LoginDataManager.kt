/*
 * Keeps login state (ToB token, client id, user ids, phone, token timestamp and the last
 * device-API push token, id and timestamp) in "login" preferences through delegated properties,
 * and passes changes on to the network stack and to registered listeners. updateToBToken is the
 * main write path: it stores the token and user id, calls updateCookie to push cookies to every
 * configured host, then notifies observers through reportEvent. Client id changes reach observers
 * through reportError instead. clearLoginData runs later on an IO coroutine and ends by reporting
 * an empty token with user id -1.
 */
package app.auth

import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import app.AppContextHolder
import app.dns2.HttpResponseUtils
import app.language.LanguageManager
import app.log.LoggerFacade
import app.login.callbacks.LoginConfig2
import app.login.callbacks.LoginUtils
import app.login.callbacks.TrackingListener
import app.model.LoginBackupData
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.config4.ConfigHolder
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.driverdebugonly.service.IDriverDebugOnly
import com.dalveren.foody.driver.login.business.OfflineTokenHelper
import cr.AppDispatchers
import preference.LongPreference as LongPrefDelegate
import ik.PrefDelegate
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ntp.Clock2
import java.util.concurrent.ConcurrentLinkedQueue

class LoginDataManager {
    /**
     * Being a concurrent queue, the notify loops can iterate it without a lock, while addObserver
     * synchronizes on it so the contains-then-add check cannot interleave with another addObserver
     * and register a duplicate.
     */
    private val observers = ConcurrentLinkedQueue<TrackingListener>()
    private var tobTokenSpDelegate by PrefDelegate("login", "tob_token", "")
    private var clientIdSpDelegate by PrefDelegate("login", "client_id", "")
    private var userIdSpDelegate by LongPrefDelegate("login", "user_id", -1)
    private var lastUserIdSpDelegate by LongPrefDelegate("login", "last_user_id", -1)
    private var phoneSpDelegate by PrefDelegate("login", "phone", "")
    /**
     * Stays -1 until the token first changes, and is only rewritten when a different non-blank
     * token is stored.
     */
    private var tobTokenUpdateTsSpDelegate: Long by LongPrefDelegate("login", "tob_token_update_ts", -1)
    private var latestDeviceApiPushToken: String by PrefDelegate("login", "latest_device_api_push_token", "")
    private var latestDeviceApiId: String by PrefDelegate("login", "latest_device_api_id", "")
    private var latestDeviceApiTimestamp: Long by LongPrefDelegate("login", "latest_device_api_timestamp", -1)

    fun updateClientId(cid: String?) {
        LoggerFacade.debug(LOG_TAG) { "updateClientID() >>> client_id:$cid" }
        // Null is persisted as "", but observers still receive the original value, which may be
        // null.
        clientIdSpDelegate = cid ?: ""
        notifyClientIdChanged(cid)
    }

    @MainThread
    fun updateCookie(tob: String?, uid: Long) {
        // Tokens are logged through maskToken, so "abc123" appears as "***(6)" and a null token as
        // "null".
        LoggerFacade.debug(LOG_TAG) {
            "updateCookie() >>> \nbase.domain:${GlobalConfig.getShopeeDomain()},\nchild.domain:${GlobalConfig.getFoodyBaseUrl()}\nuserId:$uid\ntobToken:${maskToken(tob)}"
        }
        val networkService = ServiceLoader.getService(INetworkService::class.java)
        if (null != networkService) {
            val cookieList = mutableListOf<String>()
            // A null or blank token only skips its own cookie; the language cookie and any branch
            // cookie are still set.
            if (null != tob && tob.isNotBlank()) {
                LoggerFacade.debug(LOG_TAG) { "updateCookie() >>> update cookie[shopee_tob_token] to ${maskToken(tob)}" }
                cookieList.add("shopee_tob_token=$tob")
            } else {
                LoggerFacade.warn(LOG_TAG) { "updateCookie() >>> no need to update shopee_tob_token" }
            }
            val languageCode = LanguageManager.getLanguageCode()
            cookieList.add("language=$languageCode")
            if (GlobalConfig.getEnvironment() != "live") {
                // the _SPC_PFB cookie is only set outside the live environment
                val spBranchConfig = LoginConfig2.SpBranchConfig
                if (spBranchConfig.spBranch.isNotBlank()) {
                    cookieList.add("_SPC_PFB=${spBranchConfig.spBranch}")
                }
            }
            if (cookieList.isNotEmpty()) {
                // The same cookie list is set once for each host that getHostList returns.
                for (domain in GlobalConfig.getHostList()) {
                    networkService.setCookieString(domain, cookieList)
                }
            }
        }
    }

    @MainThread
    fun updateToBToken(tobToken: String?, userId: Long) {
        val ts = Clock2.now()
        LoggerFacade.info(LOG_TAG) { "updateToBToken() >>> user_id:$userId\nnew_tob_token:${maskToken(tobToken)}\nlast_tob_token:${maskToken(this@LoginDataManager.tobTokenSpDelegate)}update.ts[$ts]\nlast_update.ts[${this@LoginDataManager.tobTokenUpdateTsSpDelegate}]\n" }
        // For example, with "abc" stored, passing "abc" keeps the old timestamp, and passing ""
        // keeps "abc". In both cases the user id is still overwritten and the cookie update and
        // notification below still run with the value passed in.
        if (!tobToken.isNullOrBlank() && this@LoginDataManager.tobTokenSpDelegate != tobToken) {
            this@LoginDataManager.tobTokenSpDelegate = tobToken
            tobTokenUpdateTsSpDelegate = ts
            LoggerFacade.info(LOG_TAG) { "updateToBToken() >>> update tob token and ts" }
        }
        this@LoginDataManager.userIdSpDelegate = userId
        // Unlike userIdSpDelegate, this value is not reset by clearLoginData, so it outlives a
        // full clear and is returned as optionalTs by getLoginData.
        lastUserIdSpDelegate = userId
        updateCookie(tobToken, userId)
        notifyTobTokenUpdated(tobToken, userId)
        LoginConfig2.saveLatestMockLoginDriverId(userId)
        // debug builds keep a copy of the login data
        if(AppContextHolder.isDebug()){
            val driverDebugOnlyService = ServiceLoader.getService(IDriverDebugOnly::class.java)
            if(null != driverDebugOnlyService){
                val country = GlobalConfig.getCountry()
                val env = GlobalConfig.getEnvironment()
                // Takes the SPC_B_EC value from the first cookie string stored for the base URL,
                // or null when the service or its cookies are absent.
                val cn = ServiceLoader.getService(INetworkService::class.java)?.getCookieString(GlobalConfig.getFoodyBaseUrl())?.map {
                    HttpResponseUtils.getCookieValue(it, "SPC_B_EC")
                }?.firstOrNull()
                driverDebugOnlyService.backupLoginData(LoginBackupData(tobToken,userId,country,env,cn))
            }
        }
    }

    /**
     * With enableNotification, only the newly added observer receives the stored token, user id
     * and client id at once, and an unset client id reaches it as "" rather than null.
     */
    fun addObserver(observer: TrackingListener, enableNotification: Boolean) {
        synchronized(observers) {
            if (!observers.contains(observer)) {
                observers.add(observer)
                if (enableNotification) {
                    observer.reportEvent(tobTokenSpDelegate, userIdSpDelegate)
                    observer.reportError(clientIdSpDelegate)
                }
            }
        }
    }

    /**
     * Only gathers the stored values and the configured threshold, and leaves the decision to
     * LoginUtils.canApiDeviceSend. The stored values change only through onApiDeviceUpdate and
     * clearLatestApiDeviceCache.
     */
    fun shouldUpdateDeviceApi(
        pushToken: String?,
        deviceId: String?,
        timestamp: Long
    ): Boolean {
        val interval = ConfigHolder.getConfigManager().config.deviceOptimize
            .deviceApiTimestampThreshold
        return LoginUtils.canApiDeviceSend(
            latestDeviceApiPushToken,
            latestDeviceApiId,
            latestDeviceApiTimestamp,
            pushToken,
            deviceId,
            timestamp,
            interval
        )
    }

    /**
     * The stored push token is kept; only the device id and timestamp are reset.
     */
    fun clearLatestApiDeviceCache() {
        latestDeviceApiId = ""
        latestDeviceApiTimestamp = -1L
        LoggerFacade.info(LOG_TAG) { "clearLatestApiDeviceCache() >>> done" }
    }

    /**
     * optionalTs is filled with the last user id, not with a timestamp.
     */
    fun getLoginData(): TobToken {
        return TobToken(
            tobToken = tobTokenSpDelegate,
            clientId = clientIdSpDelegate,
            userId = userIdSpDelegate,
            phone = phoneSpDelegate,
            tobTokenUpdateTs = tobTokenUpdateTsSpDelegate,
            optionalTs = lastUserIdSpDelegate
        )
    }

    private fun notifyClientIdChanged(cid: String?) {
        for (listener in observers) {
            listener.reportError(cid)
        }
    }

    private fun notifyTobTokenUpdated(tob: String?, userId: Long) {
        for (listener in observers) {
            listener.reportEvent(tob, userId)
        }
    }

    /**
     * Release builds log no token or id values, only that the cache changed.
     */
    fun onApiDeviceUpdate(pushToken: String, deviceID: String, timestamp: Long) {
        latestDeviceApiPushToken = pushToken
        latestDeviceApiId = deviceID
        latestDeviceApiTimestamp = timestamp
        if(AppContextHolder.isDebug()){
            LoggerFacade.debug("api/driver/device") { "onApiDeviceUpdate() >>> token[$pushToken] device.id[$deviceID] ts[$timestamp]" }
        } else {
            LoggerFacade.info("api/driver/device") { "onApiDeviceUpdate() >>> api device related cache updated" }
        }
    }

    fun updatePhone(phone:String){
        this.phoneSpDelegate = phone
    }

    @AnyThread
    fun clearLoginData(all: Boolean) = GlobalScope.launch(AppDispatchers.io()) {
        if (all) {
            tobTokenSpDelegate = ""
            userIdSpDelegate = -1L
            tobTokenUpdateTsSpDelegate = -1L
            OfflineTokenHelper.clearOfflineToken()
        }
        val networkService = ServiceLoader.getService(INetworkService::class.java)
        if (null != networkService) {
            networkService.clearCookie()
        }
        LoggerFacade.info(LOG_TAG) { "clearParams() >>> clear finish" }
        notifyTobTokenUpdated("", -1L)
    }

    // keeps session tokens out of the logs
    private fun maskToken(token: String?): String =
        if (token.isNullOrEmpty()) token.toString() else "***(${token.length})"

    companion object {
        private const val LOG_TAG = "LoginDataManager"
    }
}
