/*
 * Initializes the in-app call SDK. run looks up ICallService and passes it a CallConfig whose
 * getters read config, login data, country and environment each time they are accessed, so no
 * value is captured at init. The config also builds the missed-call PendingIntent and forwards SDK
 * events to TrackerUtils and the log. It also hands the SDK's LoginStateObserver back to this task
 * through registerLoginObserver. After init, a LoginRepository listener forwards login changes to
 * that stored observer. The listener is added even when no ICallService is registered, and then it
 * has nothing to notify.
 */
package calneria.init

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import app.AppContextHolder
import app.call.CallConfig
import app.call.EventTracker
import app.call.LoginStateObserver
import app.chat.order2.ChatInfo
import app.config4.ConfigHolder
import app.cronet.queue.OkHttpTask
import app.json.toJsonString
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.callbacks.LifecycleListener
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import app.tracking8.TrackerUtils
import appcontext.appContextOf
import com.google.gson.JsonObject
import com.dalveren.android.network.service.INetworkService
import com.dalveren.foody.driver.MainActivity
import com.dalveren.foody.driver.call.InAppCallFailedRecordDao
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.calneria.Country
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.ServerEnv
import com.dalveren.calneria.UserRole
import calneria.CallSessionManager
import app.calneria.data.InAppCallConfig
import missedcall.pn.MissedVoiceCallPN
import network.HttpClients
import ntp.Clock2
import okhttp3.OkHttpClient

/**
 * 通话 sdk 初始化
 */
class InAppCallInitTask : OkHttpTask(INAPP_CALL_INIT_TASK) {
    /**
     * Set only when the SDK calls registerLoginObserver; while it is null, the login listener in
     * run drops its events.
     */
    private var loginStateObserver: LoginStateObserver? = null

    /**
     * From API 31, a PendingIntent must state its mutability. FLAG_UPDATE_CURRENT makes a newer
     * missed-call intent replace the extras of an earlier pending one that matches it.
     */
    val pendingFlag = if (Build.VERSION.SDK_INT >= 31) {
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    } else {
        PendingIntent.FLAG_UPDATE_CURRENT
    }

    override fun run() {
        ServiceLoader.getService(ICallService::class.java)?.init(object : CallConfig {

            // Builds a new InAppCallConfig from the current remote config on every read, copying
            // four fields.
            override val stats: InAppCallConfig
                get() = ConfigHolder.configManager.config.inAppCallConfig.let {
                    InAppCallConfig(
                        enableNetworkErrorFallback = it.enableNetworkErrorFallback,
                        autoDeclineTimeout = it.autoDeclineTimeout,
                        autoAbortTimeout = it.autoAbortTimeout,
                        notAnswerMaxCount = it.notAnswerMaxCount
                    )
                }

            override val isEnabled: Boolean
                get() = ConfigHolder.configManager.config.chatToggle

            override val userId: Long
                get() = LoginRepository.dataStore.getUserId()

            override val accessToken: String
                get() = LoginRepository.dataStore.accessToken

            // Any unmatched country code falls back to COUNTRY_ID, the same result as "id".
            override val country: Country
                get() = when (GlobalConfig.getCountry()) {
                    "vn" -> Country.COUNTRY_VN
                    "my" -> Country.COUNTRY_MY
                    "th" -> Country.COUNTRY_TH
                    "id" -> Country.COUNTRY_ID
                    else -> Country.COUNTRY_ID
                }

            override val userRole: UserRole
                get() = UserRole.DRIVER

            override val appId: Int
                get() = 2131231846

            // Uses the registered network service's client first, and wraps the cronet client
            // through createClient only when no such service is registered.
            override val httpClient: OkHttpClient
                get() = ServiceLoader.getService(INetworkService::class.java)?.client
                    ?: createClient(HttpClients.cronetClient)

            // Each read returns a new InAppCallFailedRecordDao instance.
            override val callSession: CallSessionManager
                get() = InAppCallFailedRecordDao()

            override fun createMissedCallIntent(pn: MissedVoiceCallPN): PendingIntent {
                val chatId = pn.conversationId
                val chatBizId = pn.callBizID

                // MainActivity always comes first, so the main page sits under any chat page
                // opened from the notification.
                val activities = arrayListOf(
                    Intent(appContextOf(this@InAppCallInitTask), MainActivity::class.java)
                )

                // open the chat on top of the main page when both ids are known
                if (arrayOf(chatId, chatBizId).all { it != null }) {
                    // The !! below cannot fail because the all() check has proved both ids
                    // non-null. The chat page receives them as JSON in the "chatData" extra.
                    val intent = Intent(appContextOf(this@InAppCallInitTask), ChatActivity::class.java)
                        .apply {
                            putExtra(
                                "chatData", ChatInfo(
                                    conversationId = chatId!!,
                                    bizId = chatBizId!!,
                                ).toJsonString()
                            )
                        }
                    activities.add(intent)
                }

                // getActivities starts the array as a back stack with the last intent on top.
                // Request code 0 is shared by every missed-call notification.
                return PendingIntent.getActivities(
                    appContextOf(this@InAppCallInitTask),
                    0,
                    activities.toTypedArray(),
                    pendingFlag
                )
            }

            override fun currentTime(): Long = Clock2.currentTime()

            override fun isDebugMode(): Boolean = AppContextHolder.accessor.isDebugEnabled

            override fun registerLoginObserver(observer: LoginStateObserver) {
                loginStateObserver = observer
            }

            // Any unmatched environment falls back to ENVIRONMENT_LIVE.
            override val serverEnv: ServerEnv
                get() = when (GlobalConfig.getEnvironment()) {
                    "staging" -> ServerEnv.ENVIRONMENT_STAGING
                    "live" -> ServerEnv.ENVIRONMENT_LIVE
                    "uat" -> ServerEnv.ENVIRONMENT_UAT
                    "test" -> ServerEnv.ENVIRONMENT_TEST
                    else -> ServerEnv.ENVIRONMENT_LIVE
                }

            override val eventTracker: EventTracker
                get() = object : EventTracker {
                    override fun track(
                        eventName: String?,
                        eventSection: String?,
                        eventType: String?,
                        pageSection: String?,
                        extraData: JsonObject?
                    ) {
                        // An event with no name is dropped before both tracking and logging.
                        eventName ?: return
                        TrackerUtils.track(
                            eventName,
                            eventSection,
                            pageSection,
                            eventType,
                            extraData
                        )
                        LoggerFacade.info("CalneRiaCalneRiaInitTask") {
                            "tracker.report() >>> $eventName, $eventSection, $eventType, $pageSection, ${extraData.toString()}"
                        }
                    }
                }
        })

        // onStart is forwarded as a logout and onStop as a login with the current user id. Nothing
        // is called until the SDK has registered its observer.
        LoginRepository.addObserver(object : LifecycleListener {
            override fun onStart() {
                loginStateObserver?.onLoggedOut()
            }

            override fun onStop() {
                loginStateObserver?.onLoggedIn(LoginRepository.dataStore.userId)
            }
        }, true)
    }

    companion object {
        private const val INAPP_CALL_INIT_TASK = "CalneRiaInitTask"
    }
}
