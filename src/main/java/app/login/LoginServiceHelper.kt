package app.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.AppContextHolder
import app.ForegroundTracker
import app.config4.ConfigHolder
import app.dialog.AppDialogs
import app.flow.LoginStep
import app.log.LoggerFacade
import app.login.callbacks.LoginConfig2
import app.monitor2.ResponseListener
import app.network7.ServiceRegistry
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dispatcher.AppDispatchers
import fragment.nav.OneShot
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ntp.Clock2

/** What the last login left for the device API: the push token, and whether it was a tob-token login. */
internal val deviceConditions = MutableLiveData<LoginServiceHelper.DeviceConditions?>()

internal typealias DeviceConditions = LoginServiceHelper.DeviceConditions

/**
 * The app's entry to login: whether the driver is logged in and the cached token still valid,
 * logging in with the token or a nonce, logging out, and the session's
 * background work (re-login when the network comes back, the device API after a login).
 */
object LoginServiceHelper {

    private const val TAG = "LoginServiceHelper"
    private const val ACTION_LOGIN = "TO_B_LOGIN_ACTION"

    /** The code of an answer to a token the server does not know (the session has expired). */
    const val LOGIN_STATUS_EXPIRE = 401

    /** The code of an answer to a token that a later login on another device has taken over. */
    const val ERROR_NOT_SAME_DEVICE = 403

    class DeviceConditions(val pushToken: String?, val tobTokenLogin: Boolean)

    private val userLiveData = MutableLiveData<OneShot<JsonObject>>()
    private val conditionsObserved = AtomicBoolean(false)
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /** Hears the code of every HTTP answer: a session the server has ended logs the driver out. */
    private val globalResponseListener = ResponseListener { code, msg ->
        when (code) {
            LOGIN_STATUS_EXPIRE -> {
                LoggerFacade.info(TAG, LoginStatusExpireLog(msg))
                GlobalScope.launch(AppDispatchers.main()) { onLoginStatusExpire() }
            }
            ERROR_NOT_SAME_DEVICE -> {
                LoggerFacade.info(TAG, DeviceKickedLog(msg))
                GlobalScope.launch(AppDispatchers.main()) { onDeviceBeenKicked() }
            }
        }
    }

    fun isLoggedIn(): Boolean = LoginRepository.isLoggedIn()

    /**
     * The cached tob token is valid when it and its save time exist and fewer days than the
     * remote config's tob_token_expire_days have passed since it was saved.
     */
    fun isTokenValid(tag: String): Boolean {
        val store = LoginRepository.dataStore
        if (store.tobToken.isNullOrBlank()) {
            LoggerFacade.info(tag, TobTokenMissingLog())
            return false
        }
        val tokenTs = store.tobTokenUpdateTs
        if (tokenTs <= 0) {
            LoggerFacade.info(tag, TobTokenTsMissingLog())
            return false
        }
        val cur = Clock2.now()
        if (cur < tokenTs) {
            LoggerFacade.info(tag, TobTokenNotYetLog(cur, tokenTs))
            return false
        }
        val expireDays = ConfigHolder.configManager.config.loginConfig.tob_token_expire_days
        if (expireDays < 1) {
            LoggerFacade.info(tag, ExpireDaysInvalidLog(expireDays))
            return false
        }
        val usedDays = (cur - tokenTs).toFloat() / TimeUnit.DAYS.toMillis(1)
        return if (usedDays >= expireDays) {
            LoggerFacade.info(tag, TobExpiredLog(cur, tokenTs, usedDays, expireDays))
            false
        } else {
            LoggerFacade.info(tag, TobNotExpiredLog(cur, tokenTs, usedDays, expireDays))
            true
        }
    }

    /**
     * Opens the home page (which sends a logged-out driver on to the login page) and closes [activity]; a link the
     * splash was relaunched with goes on to the home, which dispatches it.
     */
    fun startMainActivity(activity: Activity) {
        activity.runOnUiThread {
            activity.startActivity(Intent(activity, MainActivity::class.java).setData(activity.intent?.data))
            activity.finish()
        }
    }

    /** Token login with the cached tob token. */
    suspend fun loginWithToken(isSync: Boolean, entrance: String): LoginStep<*> =
        LoginRepository.execFullLoginProcedure(entrance, null, !isSync)

    /** Token login with the nonce the login page sent back. */
    suspend fun loginWithNonce(nonce: String): LoginStep<*> {
        LoggerFacade.info(TAG, NonceLoginLog())
        return LoginRepository.execTokenLoginWithNonce(nonce)
    }

    /** The debug mock login. */
    suspend fun mockLogin(): LoginStep<*> = mockLoginCoroutine()

    /** Logs out and returns to the home page, then runs [additionalActionForPortal]. */
    fun forceLogout(
        force: Boolean = false,
        needMarkOnline: Boolean = false,
        additionalActionForPortal: () -> Unit = {}
    ) {
        LoggerFacade.info(TAG) { "forceLogout() >>> force[$force] needMarkOnline[$needMarkOnline]" }
        GlobalScope.launch(AppDispatchers.io()) { loginResetCoroutine(additionalActionForPortal) }
    }

    fun restartDefaults() = forceLogout()

    fun forceLogoutWithCallback(action: () -> Unit) = forceLogout(additionalActionForPortal = action)

    /** Logs out, clearing the login data and returning to the home page as asked. */
    fun logout(needClearLoginParams: Boolean = true, needPortal: Boolean = true) {
        GlobalScope.launch(AppDispatchers.io()) { logoutCoroutine2(needClearLoginParams, needPortal) {} }
    }

    /** Starts the logged-in session's services: the login scope and the device API after login. */
    fun initialize() {
        LoginScope.ensureActive()
        if (conditionsObserved.compareAndSet(false, true)) {
            deviceConditions.observeForever(ObserverAdapter(TokenResultHandler))
        }
        loginStateSetCoroutine(true)
        ServiceRegistry.apiConfig.addListener(globalResponseListener)
    }

    /** The server ended the session: a dialog in the foreground, a logout without one in the background. */
    fun onLoginStatusExpire() {
        // An expiry while already logged out is only logged: no dialog, no reset.
        if (!isLoggedIn()) {
            LoggerFacade.warn(TAG) { "onLoginStatusExpire() >>> not in login state" }
            return
        }
        val isForeground = ForegroundTracker.isForeground()
        // In the foreground the user gets a dialog with a help link; in the background the session is
        // reset without one.
        if (isForeground) {
            LoggerFacade.info(TAG) { "on login status expired, show logout dialog." }
            val message = AppContextHolder.context.resources.getString(R.string.account_session_expiry)
            val link = LoginConfig2.helpUrlLoginExpire
            AppDialogs.showAccountNotiException(message, link)
        } else {
            LoggerFacade.info(TAG) { "on login status expired, logout directly when app is in background." }
            forceLogout()
        }
    }

    /** Another device's login took the session over. */
    fun onDeviceBeenKicked() = deviceKickedCoroutine()

    fun uploadPushToken(token: String) {
        LoggerFacade.info(TAG, PushTokenUpdatedMessageLog())
        loginStateUpdateCoroutine(token)
    }

    /** With [enable], a logged-in driver is logged in again whenever the network comes back. */
    fun refreshSessionAsync(enable: Boolean) {
        val cm = AppContextHolder.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        networkCallback?.let { runCatching { cm.unregisterNetworkCallback(it) } }
        networkCallback = null
        if (!enable) return
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                if (!isLoggedIn()) return
                GlobalScope.launch(AppDispatchers.io()) { networkFineLogin() }
            }
        }.also { runCatching { cm.registerDefaultNetworkCallback(it) } }
    }

    /** The login page's result, handed out once. */
    fun getUserLiveData(): LiveData<OneShot<JsonObject>> = userLiveData

    /** Waits for the login page's ACTION_LOGIN broadcast and hands its data to [getUserLiveData]. */
    fun registerReceiver(context: Context) {
        LoggerFacade.info(TAG, BroadcastRegisterLog())
        val manager = LocalBroadcastManager.getInstance(context)
        manager.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                LoggerFacade.info(TAG, LoginActionReceivedLog())
                manager.unregisterReceiver(this)
                val data = intent.getStringExtra("data") ?: return
                LoggerFacade.debug(TAG, LoginReceivedDataLog(data))
                val json = runCatching { JsonParser.parseString(data).asJsonObject }.getOrNull() ?: return
                LoggerFacade.info(TAG, LoginParseSuccessLog)
                userLiveData.postValue(OneShot(json))
            }
        }, IntentFilter(ACTION_LOGIN))
    }
}
