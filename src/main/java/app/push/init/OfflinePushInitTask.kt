/*
 * Wires up offline push messaging and keeps the device's push token reported. run installs the
 * processor chain first, then initialises the offline push manager if one is registered and asks
 * it for a token. run also subscribes to new tokens and incoming messages, and re-fetches the
 * token whenever the login observer stops. Every token, whether fetched or pushed, ends in
 * saveAndReportToken. That method stores the token, uploads it and hands it to the shared
 * FcmMessageHandler. The same handler also receives each incoming message.
 */
package app.push.init

import app.AppContextHolder
import app.callback3.ImageSources
import app.device5.DeviceIdUtils
import app.error5.ErrorReporter
import app.log.LoggerFacade as Log
import app.login.LoginRepository
import app.login.LoginServiceHelper
import app.login.callbacks.LifecycleListener
import app.push.fcm.FcmNotiProcessor
import app.push.processor.PushProcessor
import app.servicelocator.ServiceLoader
import app.support2.GlobalConfig
import com.dalveren.foody.fcm.IOfflinePushManager
import push.fcm.FcmMessageHandler
import inittask.BaseInitTask

class OfflinePushInitTask : BaseInitTask("OfflinePushInitTask") {

    companion object {
        const val TAG = "Push#OfflinePushInitTask"
    }

    override fun run() {
        // Callbacks are installed before init so that tokenStore already has its listener when the
        // first message or token arrives.
        setupCallbacks()
        val pushManager = ServiceLoader.getService(IOfflinePushManager::class.java)
        if (pushManager != null) {
            val context = AppContextHolder.getAppContext().applicationContext
            pushManager.init(context)
            fetchTokenAndReport()
        }

        // When no IOfflinePushManager is registered, neither the token fetch nor this listener is
        // set up, but the login observer below is still added.
        pushManager?.addMessageListener(object : IOfflinePushManager.OfflinePushMessageListener {
            override fun onNewToken(token: String) {
                saveAndReportToken(token)
            }

            override fun onMessage(data: MutableMap<String, String>) {
                Log.info(TAG) { "[onMessage] fcm message received" }
                data.forEach {
                    Log.debug(TAG) { "[onMessage] key: ${it.key} value: ${it.value}" }
                }
                // The whole data map is handed on unchanged; tokenStore passes it to the
                // PushProcessor listener set in setupCallbacks.
                tokenStore.onMessageReceived(data)
            }
        })

        // Fetch and report the token again whenever the login observer fires its stop callback
        LoginRepository.addObserver(object : LifecycleListener {
            override fun onStart() {
            }

            override fun onStop() {
                fetchTokenAndReport()
            }
        }, false)
    }

    /**
     * This is initialised when the task is constructed, so it exists before run uses it even
     * though it is declared after run.
     */
    private val tokenStore = FcmMessageHandler("android_gcm")

    private fun fetchTokenAndReport() {
        Log.debug(TAG) { "[getTokenAndReport] start" }
        val pushManager = ServiceLoader.getService(IOfflinePushManager::class.java)
        pushManager?.getToken(object : IOfflinePushManager.TokenCallback {
            override fun onError(e: Exception?) {
                Log.error(TAG) { "[getTokenAndReport] onError ${e?.message}" }
                // A null exception is replaced by a synthetic one, so the reporter always gets an
                // Exception to record.
                ErrorReporter.reportNonFatal(e ?: Exception("getTokenAndReport.onFailed: Can't get token"))
            }

            override fun onSuccess(token: String) = saveAndReportToken(token)
        })
    }


    private fun setupCallbacks() {
        val pushProcessor = PushProcessor
        // PushProcessor is a singleton object, so the listener and the FCM processor registered on
        // it are shared process-wide.
        tokenStore.setListener(pushProcessor)

        val fcmNotiProcessor = FcmNotiProcessor()
        pushProcessor.registerFcmProcessor(fcmNotiProcessor)
    }


    private fun saveAndReportToken(token: String) {
        // 记录获取到了 FCM token
        Log.info(TAG) {
            """[saveAndReportToken][api/driver/device] 
            on new fcm token received
            pushToken[$token]
            driver.id[${LoginRepository.getDataStore().uid}]
            device.id[${DeviceIdUtils.getDeviceIdOrDefault()}]
            """.trimIndent()
        }

        // The token reaches ImageSources before the empty check, so an empty token is stored there
        // too.
        ImageSources.setPushToken(token)

        // An empty token is reported as non-fatal, and GlobalConfig, the upload and tokenStore are
        // left untouched.
        if (token.isEmpty()) {
            Log.debug(TAG) { "[saveAndReportToken] empty token" }
            ErrorReporter.reportNonFatal(Exception("push token is empty"))
            return
        }

        GlobalConfig.pushToken = token
        LoginServiceHelper.uploadPushToken(token)
        tokenStore.onNewToken(token)
    }
}
