/*
 * Singleton push handler for push type 101 that shows a system notification and then hands the raw
 * push JSON to React Native. When the app is in the foreground the JSON is emitted at once.
 * Otherwise it is kept in the preference-backed updateInfo and emitted later, when
 * ShowDialogChecker calls onDialogAllowed. updateInfo holds a single pending body, so a second
 * background push replaces the first. The observer is registered when the object is first
 * initialised.
 */
package app.ordernotify

import android.net.Uri
import app.json.parseJsonObject
import app.json.toJsonString
import app.log.LoggerFacade
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.push.processor.BasePushHandler
import app.support2.ShowDialogChecker
import app.AppContextHolder
import app.ForegroundTracker
import preference.PrefDelegate
import com.google.gson.JsonObject
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.RnEventListener
import notification2.NotificationProcessor

object OrderPickupUpdateProcessor :
    BasePushHandler<OrderPickupBody>(),
    ShowDialogChecker.DialogObserver {

    /**
     * Also returned as pushType, so the notification id and the push type this handler answers to
     * are the same value.
     */
    const val NOTIFY_ID = 101

    /**
     * 可以定义额外的本地支持方法，比如 SP 存取 Push Body
     */
    var updateInfo: String by PrefDelegate("order_pickup_update", "K_UPDATE_INFO", "")

    init {
        // Runs once, on first access to the object, so dialog callbacks only arrive after
        // something has touched this handler.
        ShowDialogChecker.addObserver(this)
    }

    /** An action URL with a scheme is used as is; a bare RN page path goes under the app's RN deep link. */
    private fun resolveUri(actionUrl: String): String =
        if (Uri.parse(actionUrl).scheme != null) actionUrl else "exampleapp://driver/rn/${actionUrl.trimStart('/')}"

    override val pushType: Int get() {
        return NOTIFY_ID
    }

    override val bodyClass: Class<OrderPickupBody> get() {
        return OrderPickupBody::class.java
    }

    override fun handleBody(rawBody: JsonObject, msg: BasePushHandler<OrderPickupBody>.PushRecord) {
        msg.body.let { body ->
            object : NotificationProcessor<OrderPickupBody>() {
                override fun buildUri(notificationData: NotificationData<OrderPickupBody>):
                    Uri {
                    return if (body.actionUrl.isNullOrBlank()) {
                        Uri.parse("exampleapp://driver/rn/@example-rn/main/ORDER_DETAIL")
                    } else {
                        Uri.parse(resolveUri(body.actionUrl))
                    }
                }
            }.showNotifyMessage(NotificationData<OrderPickupBody>(
                title = body.title
                    ?: AppContextHolder.appContext.resources.getString(R.string.fd_label_notify_and_event),
                content = body.msg ?: "",
                reportInfo = NotificationReportInfo(sourceType = messageType, msgId = messageId)
            ))

            // The notification is shown in both branches; only the delivery of the raw body to RN
            // depends on foreground state.
            if (ForegroundTracker.isForeground()) {
                RnEventListener.emitPushEvent(
                    messageId,
                    messageType,
                    pushType,
                    rawBody
                )
            } else {
                // Overwrites any body still stored, and a null serialisation is stored as an empty
                // string, which means nothing is pending.
                updateInfo = rawBody.toJsonString().orEmpty()
                LoggerFacade.info("OrderPickupUpdateProcessor") {
                    "Write push body into sp ${updateInfo}."
                }
            }
        }
    }

    /**
     * 实现弹窗免打扰的回调，将暂存在本地的 push 消息在本次弹窗结束后下发给 RN
     */
    override fun onDialogAllowed() {
        updateInfo?.let {
            // An empty or blank stored value means no deferred push, so nothing is emitted.
            if (it.isNotEmpty() && it.isNotBlank()) {
                RnEventListener.emitPushEvent(
                    messageId,
                    messageType,
                    pushType,
                    it.parseJsonObject()
                )
                LoggerFacade.info("OrderPickupUpdateProcessor") {
                    "Read push body from sp ${updateInfo}."
                }
                // Cleared after emitting so a later dialog callback does not send the same body to
                // RN again.
                updateInfo = ""
            }
        }
    }
}
