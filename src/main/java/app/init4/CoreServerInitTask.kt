/*
 * Connects the app to the core server and wires up its message and push handling. The init block
 * builds a LiveData pipeline that merges network status and login state and reacts to each
 * distinct pair. run() feeds that pipeline by subscribing to the network status service and the
 * login repository. It then configures AppRuntime with values read from the current config,
 * registers the TCP, message and push processors, and starts the runtime. A foreground listener
 * restarts the runtime when the app returns from the background.
 */
package app.init4

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.lifecycle.Transformations
import androidx.databinding.Observable
import androidx.databinding.ObservableInt
import app.AppContextHolder
import app.ForegroundTracker
import app.account.*
import app.action.ContentActionHandler
import app.action.IdListActionHandler
import app.common.LazyFactory
import app.config4.ConfigHolder
import inittask.BaseInitTask
import app.json.toJsonString
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.callbacks.LoginStateListener
import app.login.command.ClientStatsCommand
import app.login.command.ConnectedProcessor
import app.login.command.TobLogoutCommand
import app.login.command.TobTokenLoginCommand
import app.push.call.*
import app.push.handlers.*
import app.push.processor.PushProcessor
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.tcp.GetMinAppProcessor
import app.tcp.BaseTcpProcessor
import app.tcp.RegisterDeviceResponseHandler
import app.tcp.SetUserInfoResponseHandler
import app.tracking8.TrackerUtils
import app.error5.ErrorReporter
import app.callback3.ThrowableReporter
import app.net.config.CookieItem
import app.net.config.HeaderItem
import action2.AppRuntime
import action2.AppRuntimeConfig
import action2.ProcessorRegistry
import notification3.NotificationHandler
import request.BaseRequest
import request.GetMinAppVersionRequest
import com.google.gson.JsonObject
import com.dalveren.android.network.service.INetworkStatusService
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.login.state.EnumLoginState
import com.dalveren.foody.driver.react.protocol.NetworkStatus
import com.dalveren.protocol.ServerInfo
import com.dalveren.protocol.action.AppType

class CoreServerInitTask : BaseInitTask(
    NAME
) {

    companion object {
        private const val NAME = "CoreServerInitTask"
    }

    private val ignoredErrorCodes = LazyFactory.createLazy { listOf("errcode") }

    /**
     * Fed with postValue from the network callback, so updates may come from any thread and reach
     * observers on the main thread.
     */
    private val networkStatusLiveData = MutableLiveData<NetworkStatus>()

    private val loginStateLiveData = MutableLiveData<EnumLoginState>()

    /**
     * As a data class it compares by value, which lets distinctUntilChanged drop a pair equal to
     * the previous one.
     */
    private data class CombineState(val networkState: NetworkStatus?, val loginState: EnumLoginState?)

    private val networkStatusCallback: Observable.OnPropertyChangedCallback = object :
        Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, i: Int) {
            // A sender that is not an ObservableInt gives null, and then nothing is posted.
            val status = (sender as? ObservableInt)?.get()
            LoggerFacade.info(NAME) { "NetworkStatus.onPropertyChanged: [$status]" }
            status?.let {
                networkStatusLiveData.postValue(NetworkStatus(it))
            }
        }
    }

    private val loginStateCallback: LoginStateListener = object : LoginStateListener {
        override fun onStart() {}
        override fun onStop() {}
        // Only the state is forwarded; the token is not used here.
        override fun notifyLoginState(loginState: EnumLoginState, token: String) {
            LoggerFacade.info(NAME) { "LoginState.onPropertyChanged: [$loginState]" }
            loginStateLiveData.postValue(loginState)
        }
    }

    /**
     * The NotificationHandler's listener is set to the PushProcessor singleton, so notifications
     * are routed to the task processors that initDriverModules registers on that same instance.
     */
    private fun initServiceModules() {
        val notificationHandler = NotificationHandler()

        val builtinProcessors: List<BaseTcpProcessor> = listOf(
            ConnectedProcessor(),
            IdListActionHandler(),
            ContentActionHandler(),
            GetMinAppProcessor(),
            notificationHandler,
            SetUserInfoResponseHandler(),
            RegisterDeviceResponseHandler(),
        )
        ProcessorRegistry.registerAll(builtinProcessors)

        val pushProcessor = PushProcessor.getInstance()
        notificationHandler.listener = pushProcessor
    }

    private fun initBizModules() {
        ProcessorRegistry.registerMessage(ClientStatsCommand())
        ProcessorRegistry.registerMessage(TobTokenLoginCommand())
        ProcessorRegistry.registerMessage(TobLogoutCommand())
    }

    /**
     * Each processor is registered on the shared PushProcessor singleton, which is also the
     * listener of the NotificationHandler.
     */
    private fun initDriverModules() {
        val pushProcessor = PushProcessor.getInstance()
        pushProcessor.registerTaskProcessor(AccountBannedProcessor())
        pushProcessor.registerTaskProcessor(AccountDeletedProcessor())
        pushProcessor.registerTaskProcessor(CredentialChangedProcessor())
        pushProcessor.registerTaskProcessor(MultipleLoginProcessor())
        pushProcessor.registerTaskProcessor(ActionSystemMessageProcessor())
        pushProcessor.registerTaskProcessor(VnDriverActiveStatusProcessor())
        pushProcessor.registerTaskProcessor(VnDriveQuotaUpdatedProcessor())
        pushProcessor.registerTaskProcessor(SlcAppealApprovedProcessor())
        pushProcessor.registerTaskProcessor(VnDriverSuspendProcessor())
        pushProcessor.registerTaskProcessor(VnDriverCancelResignProcessor())
        pushProcessor.registerTaskProcessor(PNNotificationProcessor())
        pushProcessor.registerTaskProcessor(VnDriverCreateProfileProcessor())
        pushProcessor.registerTaskProcessor(MissedCallPushHandler())
        pushProcessor.registerTaskProcessor(InComingCallPushHandler())

        pushProcessor.registerTaskProcessor(QmsDisableProcessor())
        pushProcessor.registerTaskProcessor(QmsEnableProcessor())
    }

    /**
     * A FAKE_LOGIN state always records "bad_core_server" and returns, whatever the status.
     * Otherwise only status 1 or 2 records "bad_network". For example, status 2 while logged in
     * records bad_network, and any other value records nothing.
     */
    private fun reportBadNetwork(status: NetworkStatus, loginState: EnumLoginState?) {
        if (EnumLoginState.FAKE_LOGIN == loginState) {
            TrackerUtils.getInstance().track(
                "dynamics_page_type", "log_tip",
                operation = "impression",
                data = JsonObject().apply {
                    addProperty("page_type", "home")
                    addProperty("error_msg", "bad_core_server")
                }
            )
            return
        }

        when (status.status) {
            1, 2 -> TrackerUtils.getInstance().track(
                "dynamics_page_type", "log_tip",
                operation = "impression",
                data = JsonObject().apply {
                    addProperty("page_type", "home")
                    addProperty("error_msg", "bad_network")
                }
            )
        }
    }

    /**
     * The observers are attached first, then the runtime is configured and the processors are
     * registered, and all of this happens before the first AppRuntime.start().
     */
    override fun run() {
        ServiceLoader.getService(INetworkStatusService::class.java)?.networkStatus?.addOnPropertyChangedCallback(
            networkStatusCallback
        )
        LoginRepository.addObserver(loginStateCallback, true)

        // The config getters call coreServerConfig() each time, so they return the config
        // manager's current values rather than a copy taken at setup.
        AppRuntime.setup(AppContextHolder.getAppContext(), object : AppRuntimeConfig() {
            override fun servers(): List<ServerInfo> {
                return coreServerConfig().servers
            }

            override fun appType(): Int {
                return AppType.APP_TYPE_SHOPEEFOOD_DRIVER.ordinal
            }

            override fun cookies(): List<CookieItem>? {
                return null
            }

            override fun headers(): List<HeaderItem>? {
                return null
            }

            override fun partnerApiAddress(): String {
                return GlobalConfig.getInstance().partnerApiAddress
            }

            override fun autoReconnectTime(): Long {
                return coreServerConfig().autoReconnectTimeInternal
            }

            override fun tcpPingIntervalSeconds(): Long {
                //the interval of tcp ping (unit: Seconds)
                return coreServerConfig().tcpPingInternalInSeconds
            }

            override fun requestTimeOut(): Int {
                //the timeout of core server request
                return coreServerConfig().requestTimeOut.toInt().let { if (it <= 0) 30000 else it }
            }

            override fun request(): BaseRequest {
                return GetMinAppVersionRequest()
            }

            override fun countryCode(): String {
                // The country from GlobalConfig is uppercased, so "vn" becomes "VN".
                return GlobalConfig.getInstance().country.uppercase()
            }

            override fun isPinningDisabled(): Boolean {
                return false
            }

            override fun isDebugAllowed(): Boolean {
                return false
            }

            override fun isSslEnabled(): Boolean {
                return coreServerConfig().isSslEnabled
            }

            override fun logPrefix(): String {
                return "foody-driver-android-"
            }

            override fun errorHandler(): AppRuntime.ErrorHandler {
                return object : AppRuntime.ErrorHandler {
                    override fun onError(throwable: Throwable, customMsg: String?) {
                        //Add errorReport
                        ErrorReporter.report(throwable, customMsg)
                        ThrowableReporter.report(throwable, customMsg)
                    }
                }
            }

            private fun coreServerConfig() = ConfigHolder.getConfigManager().config.coreServerConfig
        })

        // run() already calls start(), so an onForeground with no background before it does
        // nothing; only a background followed by a foreground restarts the runtime.
        ForegroundTracker.addListener(object : ForegroundTracker.ForegroundListener {

            // Set by onBackground and cleared once the restart has happened.
            var wasBackgrounded: Boolean = false
            override fun onForeground() {
                LoggerFacade.debug(NAME) { "onForeground" }
                if (wasBackgrounded) {
                    AppRuntime.start()
                    wasBackgrounded = false
                }
            }

            override fun onBackground() {
                // If the foreground gets called next, we'll restart the service
                wasBackgrounded = true
            }
        })

        initServiceModules()
        initBizModules()
        initDriverModules()

        AppRuntime.start()
    }


    /**
     * Whenever either source emits, the mediator recomputes block from the current values of both
     * sources. A source that has not emitted yet contributes null, so the first pair can be half
     * empty.
     */
    private fun <T, K, R> LiveData<T>.combineLiveData(
        liveData: LiveData<K>,
        block: (T?, K?) -> R
    ): LiveData<R> {

        val result = MediatorLiveData<R>()

        result.addSource(this) {
            result.value = block(this.value, liveData.value)
        }

        result.addSource(liveData) {
            result.value = block(this.value, liveData.value)
        }

        return result

    }

    /**
     * The pipeline is built at construction, so it exists before run() attaches the callbacks that
     * feed it.
     */
    init {
        val _combineState = Transformations.distinctUntilChanged(
            networkStatusLiveData.combineLiveData(loginStateLiveData) { networkState, loginState ->
                LoggerFacade.info(NAME) { "_combineState() >>> networkState[$networkState] loginState[$loginState]" }
                CombineState(networkState, loginState)
            }
        )

        // observeForever has no lifecycle owner, so this observer stays active and keeps the
        // mediator subscribed to both sources.
        _combineState.observeForever {
            val networkState = it.networkState
            val loginState = it.loginState
            LoggerFacade.info(NAME) { "_combineState() >>> after distinct, networkState[$networkState] loginState[$loginState]" }
            // Pairs with no network status yet, such as when login state arrives first, report and
            // emit nothing. A change in login state alone re-emits the current network status.
            networkState?.let { status ->
                if (!status.isFine()) {
                    reportBadNetwork(status, loginState)
                }

                ServiceLoader.getService(IReactService::class.java)?.apply {
                    // Every distinct pair that has a status is sent to React Native as JSON, or as
                    // an empty string if serialisation returns null.
                    emitEventToRN("networkStatusChangedEvent", status.toJsonString().orEmpty())
                }
            }
        }
    }
}
