package app.login

import android.app.Activity
import app.auth.LoginDataManager
import app.flow.ClientStatsFlow
import app.flow.DeviceProcessor
import app.flow.DeviceRequestParams
import app.flow.ErrorFlow
import app.flow.FakeLoginFlow
import app.flow.LoginParams
import app.flow.ChatReadyTrigger
import app.flow.LoginStep
import app.flow.LogoutFlow
import app.flow.NoopFlow
import app.flow.RegressProcessor
import app.flow.ToBModuleChecker
import app.flow.ToBTokenLoginFlow
import app.flow.TobLogoutFlow
import app.flow.TobLogoutInputs
import app.log.LoggerFacade
import app.login.callbacks.LifecycleListener
import app.login.callbacks.LoginStateListener
import app.login.callbacks.TrackingListener
import app.support2.GlobalConfig
import account.EventListener2
import account.ToBAccModule
import com.dalveren.foody.driver.login.flow.CookieRefreshFlow
import com.dalveren.foody.driver.login.state.EnumLoginState
import com.google.gson.JsonObject
import dispatcher.AppDispatchers
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.reflect.KClass
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import login.state.LoginStateMachine

/** Set while a full login or mock login runs, so only one runs at a time. */
internal val loginFlowLatch = AtomicBoolean(false)

/**
 * The driver's login: the stored login data, the login steps (each one a "processor" while it
 * runs), the login state machine they move, and the listeners told of login and logout.
 */
object LoginRepository {

    private const val TAG = "LoginRepository"

    private val dataManager = LoginDataManager()
    private val store = LoginDataStore(dataManager)
    private val processors = CopyOnWriteArrayList<LoginStep<*>>()
    private val observers = ConcurrentLinkedQueue<Pair<LifecycleListener, Boolean>>()

    val instance: LoginRepository
        @JvmName("instanceValue") get() = this

    @JvmStatic
    fun getInstance(): LoginRepository = this

    val dataStore: LoginDataStore
        @JvmName("dataStoreValue") get() = store

    @JvmStatic
    fun getDataStore(): LoginDataStore = store

    fun currentUser(): LoginDataStore = store

    fun getUser(): LoginDataStore = store

    fun getUserInfo(): LoginDataStore = store

    fun getAccount(): LoginDataStore = store

    val driverId: Long
        get() = store.driverId

    /** The client id the core server gave this device, which the ToB account pages sign in with. */
    object LocalStore {
        val passportClientId: String?
            get() = store.clientId
    }

    val localStore: LocalStore
        get() = LocalStore

    // ---- state and listeners ----

    fun isLoggedIn(): Boolean = LoginStateMachine.isLoginActive()

    /** A token is stored, whether or not it was checked with the server in this run. */
    fun hasLoginState(): Boolean = store.isLoggedIn()

    /** True while a step matching [clz] runs. */
    fun containsProcessor(clz: KClass<out LoginStep<*>>): Boolean = processors.any { it.matchesStep(clz) }

    /**
     * [listener] hears onStart on each login and onStop on each logout; with [removeWhenTriggered]
     * it is removed after the first of them.
     */
    fun addObserver(listener: LifecycleListener, removeWhenTriggered: Boolean) {
        if (observers.none { it.first === listener }) observers.add(listener to removeWhenTriggered)
    }

    fun removeObserver(listener: LifecycleListener) {
        observers.removeAll { it.first === listener }
    }

    fun addDataObserver(listener: TrackingListener, enableNotification: Boolean) {
        dataManager.addObserver(listener, enableNotification)
    }

    private fun notifyState(state: EnumLoginState, message: String) {
        LoggerFacade.info(TAG) { "notifyState() >>> $state $message" }
        for (entry in observers) {
            val listener = entry.first
            (listener as? LoginStateListener)?.notifyLoginState(state, message)
            when (state) {
                EnumLoginState.LOGIN, EnumLoginState.FAKE_LOGIN -> listener.onStart()
                EnumLoginState.LOGOUT -> listener.onStop()
                else -> continue
            }
            if (entry.second) observers.remove(entry)
        }
    }

    /**
     * Runs one step as a processor. The state machine hears the step's class when it starts and
     * again when it succeeds (isCancelled); a token login that does not succeed is undone.
     */
    private suspend fun <T> runProcessor(step: LoginStep<T>): LoginStep<T> {
        processors.add(step)
        try {
            switchState(step::class)
            val result = step.next()
            if (result.isCancelled) {
                switchState(step::class)
            } else if (step is ToBTokenLoginFlow) {
                switchState(RegressProcessor::class)
            }
            return result
        } finally {
            processors.remove(step)
        }
    }

    private suspend fun switchState(clz: KClass<out LoginStep<*>>) = withContext(AppDispatchers.main()) {
        LoginStateMachine.switchState(clz) { state, message -> notifyState(state, message) }
    }

    // ---- flows ----

    /**
     * Connects to the core server and asks it for this device's client id (client stats), which
     * the step stores through [logout].
     */
    suspend fun runRefreshFlow(): LoginStep<*> = runProcessor(ClientStatsFlow())

    /**
     * The full login: client stats, then the tob-token login with [tobToken] (the stored token
     * when null). Only one runs at a time; a second caller gets a NoopFlow.
     */
    suspend fun execFullLoginProcedure(source: String, tobToken: String?, silent: Boolean): LoginStep<*> {
        if (!loginFlowLatch.compareAndSet(false, true)) {
            LoggerFacade.warn(TAG) { "execFullLoginProcedure() >>> already running login flow, source[$source]" }
            return NoopFlow()
        }
        try {
            val clientStats = runRefreshFlow()
            if (!clientStats.isCancelled) return clientStats
            val params = LoginParams(store.clientId, null, tobToken ?: store.tobToken, !silent)
            return runTokenLogin(params)
        } finally {
            loginFlowLatch.set(false)
        }
    }

    /**
     * The tob-token login; once it succeeds, the chat-ready step tells the chat server the driver is
     * online (the chat's pending sends resume).
     */
    private suspend fun runTokenLogin(params: LoginParams): LoginStep<*> {
        val login = runProcessor(ToBTokenLoginFlow(params))
        if (login.isCancelled) runProcessor(ChatReadyTrigger())
        return login
    }

    /** The tob-token login with the [nonce] the login page handed back. */
    suspend fun execTokenLoginWithNonce(nonce: String): LoginStep<*> {
        if (!loginFlowLatch.compareAndSet(false, true)) return NoopFlow()
        try {
            return runTokenLogin(LoginParams(store.clientId, nonce, store.tobToken, true))
        } finally {
            loginFlowLatch.set(false)
        }
    }

    /** Logs out: runs the logout step with [params]. */
    suspend fun execLogout(params: LogoutFlow.LogoutParams): LoginStep<*> = runProcessor(LogoutFlow(params))

    /** Logs in offline with the cached tob token. */
    suspend fun runFakeLoginFlow(): LoginStep<*> = runProcessor(FakeLoginFlow())

    /** Back to the logged-out state, login data cleared, without opening a page. */
    suspend fun runPreLoginFlow(): LoginStep<*> = runProcessor(LogoutFlow(LogoutFlow.LogoutParams(true, false, null)))

    /** Refreshes the session cookies. */
    suspend fun runCheckFlow(): LoginStep<*> = runProcessor(CookieRefreshFlow())

    /** Ends the tob-token session with the core server. */
    suspend fun execCookieLogin(userId: Long, sessionToken: String?): LoginStep<*> {
        LoggerFacade.info(TAG) { "execCookieLogin() >>> user_id:$userId" }
        return TobLogoutFlow(TobLogoutInputs(store.clientId, sessionToken)).next()
    }

    /**
     * Opens the ToB account login page and waits for the login event it sends back: its data
     * carries the nonce. A page that cannot be set up gives an ErrorFlow.
     */
    suspend fun loginWithBSDK(activity: Activity, firstTimeLogin: Boolean): LoginStep<*> =
        AccountPageStep(activity, if (firstTimeLogin) AccountPage.LOGIN else AccountPage.OTP_LOGIN, null).run()

    /** Opens the ToB account page; [listener] hears its events until the page sends one. */
    suspend fun startLoginFlowWithActivity(activity: Activity, listener: EventListener2): LoginStep<*> =
        AccountPageStep(activity, AccountPage.ACCOUNT, listener).run()

    private enum class AccountPage { LOGIN, OTP_LOGIN, ACCOUNT }

    private class AccountPageStep(
        private val activity: Activity,
        private val page: AccountPage,
        private val listener: EventListener2?
    ) : ToBModuleChecker<JsonObject?>() {

        override val moduleName: String = "ToBAccountPage"

        private var result: JsonObject? = null
        private var ready = false
        /** ToBAccModule holds its event listener weakly: the step keeps it while it waits. */
        private var pageListener: EventListener2? = null

        override fun matchesStep(clz: KClass<out LoginStep<*>>): Boolean = false

        suspend fun run(): LoginStep<*> {
            next()
            return if (ready) this else ErrorFlow(IllegalStateException("ToB account module not ready"))
        }

        override suspend fun next(): LoginStep<JsonObject?> {
            ready = withContext(AppDispatchers.main()) { checkToBModule(activity) }
            if (!ready) return this
            result = suspendCancellableCoroutine { cont ->
                val pageEvents = object : EventListener2 {
                    override fun onEvent(key: String, data: JsonObject?) {
                        listener?.onEvent(key, data)
                        if (cont.isActive) cont.resume(data)
                    }
                }
                pageListener = pageEvents
                ToBAccModule.setEventListener(pageEvents)
                activity.runOnUiThread {
                    when (page) {
                        AccountPage.LOGIN -> ToBAccModule.openOtpLogin(activity)
                        AccountPage.OTP_LOGIN -> ToBAccModule.openOtpLogin(activity, true)
                        AccountPage.ACCOUNT -> ToBAccModule.openAccountPage(activity)
                    }
                }
            }
            return this
        }

        override val value: JsonObject?
            get() = result

        override val isCancelled: Boolean
            get() = result != null
    }

    // ---- stored data ----

    fun savePhoneNumber(phone: String) = dataManager.updatePhone(phone)

    fun saveLoginToken(tobToken: String?, userId: Long) = dataManager.updateToBToken(tobToken, userId)

    /** The stored login (its tob token and user id), as the web's user info reads it. */
    fun getToBTokenCacheFromRemote(): LoginDataStore = store

    /** Clears the stored token and cookies. */
    fun refreshLoginData() {
        dataManager.clearLoginData(true)
    }

    /** Clears the session cookies; the stored token stays. */
    fun clearLoginData() {
        dataManager.clearLoginData(false)
    }

    /**
     * Stores the client id the core server gave this device. A null id clears it and ends the
     * session, so the next login asks for a new one.
     */
    fun logout(clientId: String?) {
        dataManager.updateClientId(clientId)
        if (clientId == null) {
            GlobalScope.launch(AppDispatchers.io()) { execLogout(LogoutFlow.LogoutParams(true, true, null)) }
        }
    }

    /** Sends the device's push token to the server when it, the device id or the time asks for it. */
    fun uploadPushToken(pushToken: String) {
        LoginScope.launch(AppDispatchers.io()) {
            val params = DeviceRequestParams(
                android.os.Build.MODEL, android.os.Build.VERSION.RELEASE, pushToken, null,
                GlobalConfig.instance.country, null, null, null
            )
            DeviceProcessor(params).next()
        }
    }
}
