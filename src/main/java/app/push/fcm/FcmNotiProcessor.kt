/*
 * Turns an incoming FCM message into an in-app call hand-off or a system notification. It reports
 * a trace, passes persistent PNs to the call service, and drops everything else while the app is
 * in the foreground. It then routes the link: DeepLinkManager links go to processDeepLink, the
 * three chat paths go through handleChatLink to showChatNotification, and other app links go to
 * processDeepLink unless they are filtered. The message's eldanor field is rewritten in place, and
 * processDeepLink reads the rewritten value.
 */
package app.push.fcm

import android.net.Uri
import app.AppContextHolder
import app.ForegroundTracker
import params.ChatParams
import app.device5.parseLongOrNull
import app.json.toJsonObject
import app.log.LoggerFacade
import app.notification2.ChatMsgData
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.notification2.PlatformSystemData
import app.push.processor.NotiProcessor
import app.push.processor.PushTraceReporter
import app.resource.StringResolver
import app.route.RouteUrlHelper
import app.servicelocator.ServiceLoader
import app.support2.DeepLinks
import app.tracking8.TrackerUtils
import eldanor.route.AppLinkParser
import eldanor.route.AppLinkUrlBuilder
import eldanor.route.ParsedAppLink
import audio.route.AudioRouteDetector
import com.google.gson.reflect.TypeToken
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage
import com.dalveren.foody.push.service.PushSourceType
import com.dalveren.calneria.ICallService
import com.dalveren.calneria.PushSource
import com.dalveren.protocol.action.PnType
import deeplink.DeepLinkManager
import missedcall.pn.IncomingVoiceCallPN
import notification2.ChatNotificationHandler
import notification2.UrlNotificationHandler
import order.sound.OrderSoundPlayer
import push.notification2.PushNotiUtils

class FcmNotiProcessor : NotiProcessor {

    companion object {
        private const val TAG = "Push#FoodyFcmNotiProcessor"
    }

    override fun onFcmNotiMessageReceived(fcmNotiMessage: FcmNotiMessage) {
        LoggerFacade.d(TAG) { "[onFcmNotiMessageReceived] ${fcmNotiMessage.eldanor}" }
        // The parameter field is a comma-separated list, and ChatParams built from it later
        // supplies the message and task ids.
        val chatParams = ChatParams(fcmNotiMessage.parameter.split(",").toTypedArray())
        PushTraceReporter.reportFcmTrace(fcmNotiMessage, chatParams)

        // Persistent PNs carry an offline in-app call
        if (fcmNotiMessage.pnType == PnType.PERSISTENT_PN.value) {
            // A persistent PN with no custom data, or with data that does not parse, is dropped
            // silently; the return below keeps it from becoming a visible notification either way.
            fcmNotiMessage.customData?.let {
                LoggerFacade.i(TAG) { "onReceivedOfflineCalneRiaPN() >>> $it" }
                GsonProvider.def().safelyFromJson<IncomingVoiceCallPN>(it, object : TypeToken<IncomingVoiceCallPN>(){}.type)?.let { data ->
                    ServiceLoader.getService(ICallService::class.java)?.pushHandler()?.onPushReceived(data, PushSource.Offline)
                    TrackerUtils.track("foody_driver_dynamic_page_type", operation = "action_audio_notice", data = AudioRouteDetector.createNotice("receive in app call PN").toJsonObject())
                }
            }
            return
        }

        // Only background deliveries become notifications here; foreground ones are only logged.
        if (ForegroundTracker.isForeground()) {
            LoggerFacade.i(TAG) { "[onFcmNotiMessageReceived] app is foreground" }
            return
        }

        var eldanor = fcmNotiMessage.eldanor
        // A missing link is replaced with the driver home URL, so the notification still opens the
        // home page.
        if (eldanor.isNullOrEmpty()) {
            fcmNotiMessage.eldanor = DeepLinks.driverHomeUrl
            processDeepLink(fcmNotiMessage, chatParams)
            return
        }

        // RN web paths are expanded into a full URL first, and the message is updated so that
        // processDeepLink shows the expanded link.
        if (RouteUrlHelper.isRnWebPath(eldanor)) {
            eldanor = RouteUrlHelper.buildFoodyUrl(eldanor)
            fcmNotiMessage.eldanor = eldanor
        }
        val uri = Uri.parse(eldanor)
        if (DeepLinkManager.verifyUri(uri)) {
            processDeepLink(fcmNotiMessage, chatParams)
        } else {
            // A link that fails to parse is dropped. The three chat paths map to the fixed
            // business ids 1, 6 and 4; any other path becomes a URL notification unless
            // isNeedFilterMsg rejects it.
            AppLinkParser.parse(eldanor)?.let { appLinkData ->
                when (appLinkData.activityPath) {
                    "/SHOPEEFOOD_CHAT" -> handleChatLink(fcmNotiMessage, appLinkData, 1, chatParams)
                    "/BUYER_FOOD_DRIVER_CHAT" -> handleChatLink(fcmNotiMessage, appLinkData, 6, chatParams)
                    "/SPX_INSTANT_CHAT" -> handleChatLink(fcmNotiMessage, appLinkData, 4, chatParams)
                    else -> {
                        if (!PushNotiUtils.isNeedFilterMsg(appLinkData)) {
                            // If resolveUrl returns null, the link becomes an empty string rather
                            // than null, so processDeepLink's home-URL fallback does not apply.
                            fcmNotiMessage.eldanor = AppLinkUrlBuilder.resolveUrl(PushNotiUtils.appendTitle(fcmNotiMessage.title, eldanor, appLinkData)) ?: ""
                            processDeepLink(fcmNotiMessage, chatParams)
                        }
                    }
                }
            }
        }
    }

    private fun handleChatLink(fcmNotiMessage: FcmNotiMessage, appLinkData: ParsedAppLink, bizId: Int, chatParams: ChatParams){
        // A missing or blank conversationID parameter blocks the chat notification.
        val convId = appLinkData.params["conversationID"] as String? ?: return
        if (convId.isBlank()) {
            LoggerFacade.w(TAG) { "[handleSupportedEldaNor] missing conv.id in fcm msg, block" }
            return
        }
        showChatNotification(fcmNotiMessage, convId, "${chatParams.msgId()}", bizId, "${chatParams.taskId()}")
    }

    private fun processDeepLink(fcmNotiMessage: FcmNotiMessage, chatParams: ChatParams) {
        // Messages lacking either a title or a content are dropped; only a null link falls back to
        // the driver home URL.
        val title = fcmNotiMessage.title ?: return
        val content = fcmNotiMessage.content ?: return
        val deepLink = fcmNotiMessage.eldanor ?: DeepLinks.driverHomeUrl

        val processedData = NotificationData(
            title,
            content,
            PlatformSystemData(deepLink),
            NotificationReportInfo(PushSourceType.NotiSSOffline.type, fcmNotiMessage.traceId, type = "ops", taskId = "${chatParams.taskId()}")
        )
        // The notification text and URL are logged only when AppContextHolder.debug is set.
        if (AppContextHolder.debug) {
            LoggerFacade.d(TAG) { "[processFoodyDeepLink] data: ${processedData.title} ${processedData.content} ${processedData.data?.url}" }
        }
        UrlNotificationHandler.showNotifyMessage(processedData)
    }

    private fun showChatNotification(fcmNotiMessage: FcmNotiMessage, convId: String, msgId: String, bizId: Int, taskId: String){
        // Both ids must parse as Long, otherwise no chat notification is shown; a conversation id
        // of "abc" stops here.
        val convIdLong = convId.parseLongOrNull() ?: return
        val msgIdLong = msgId.parseLongOrNull() ?: return
        // The title is always the fixed chat string resource rather than the FCM title, and a
        // missing content becomes an empty body.
        val data = NotificationData(
            StringResolver.getString(R.string.chat_msg_notify_title),
            fcmNotiMessage.content ?: "",
            ChatMsgData(convIdLong, msgIdLong, bizId),
            NotificationReportInfo(PushSourceType.NotiSSOffline.type, fcmNotiMessage.traceId, type = "chat", taskId = taskId)
        )
        ChatNotificationHandler.showNotifyMessage(data)
        // The audio-notice event is tracked only when the notification sound is switched on.
        if (OrderSoundPlayer.config.soundSwitchSp) {
            TrackerUtils.track("foody_driver_dynamic_page_type", operation = "action_audio_notice", data = AudioRouteDetector.createNotice("receive chat message").toJsonObject())
        }
    }
}
