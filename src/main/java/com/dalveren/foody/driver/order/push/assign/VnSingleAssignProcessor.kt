/*
 * Handles order-assignment pushes of type 107. Each arrival is reported back to the server on the
 * IO dispatcher and shown as a notification. In the foreground the raw body goes straight to the
 * React Native layer. In the background, audio is stopped and the body is written to a
 * cache-backed property instead. When the dialog checker later reports that dialogs are allowed,
 * the cached body is parsed, forwarded with a flag saying whether the push was clicked, and then
 * cleared.
 */
package com.dalveren.foody.driver.order.push.assign

import android.net.Uri
import androidx.annotation.AnyThread
import app.AppContextHolder
import app.ForegroundTracker
import app.driver2.GetAssignmentInfoReq
import com.dalveren.android.audioplayer.service.IAudioPlayerService
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.RnEventListener
import app.common.LazyFactory
import app.support2.ShowDialogChecker
import com.google.gson.JsonObject
import dispatchers.AppDispatchers
import app.driver.api.DriverApi
import jsonutil.parseJsonObjectSafely
import jsonutil.toJson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logger.ApiLog
import login.ApiServiceFactory
import app.login.LoginScope
import app.network2.Result2
import network.toResult
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import notification2.NotificationProcessor
import driver.order.OrderAssignData
import app.push.processor.BasePushHandler
import pushlog.PushActionLogReporter
import app.servicelocator.ServiceLoader
import util.parseLongOrNull

object VnSingleAssignProcessor : BasePushHandler<OrderAssignData>(), ShowDialogChecker.DialogObserver {

    private const val TAG = "VnSingleAssignProcessor"

    override val pushType: Int = 107
    override val bodyClass: Class<OrderAssignData> = OrderAssignData::class.java

    // Raw push body cached while the app is in the background
    private var assignInfo: String by cacheStore

    private val audioServiceLazy = LazyFactory.create {
        ServiceLoader.getService(IAudioPlayerService::class.java)
    }

    private val apiServiceLazy = LazyFactory.create {
        ApiServiceFactory.create<DriverApi>(TAG)
    }

    /**
     * The service is nullable, so every use goes through a safe call and simply skips stopping
     * audio when none is returned.
     */
    private val audioPlayerService: IAudioPlayerService?
        get() = audioServiceLazy.value

    private val apiService: DriverApi
        get() = apiServiceLazy.value

    /**
     * These values are compared against the push body's status. "4" maps to an auto-accept report
     * type and "1" to a manual one.
     */
    enum class SingleAssignType(val type: String) {
        AUTO("4"),
        MANUAL("1")
    }

    /**
     * This runs the first time the object is accessed, so dialog callbacks only arrive after
     * something has touched this handler.
     */
    init {
        ShowDialogChecker.addObserver(this)
    }

    override fun handleBody(rawBody: JsonObject, msg: PushRecord) {
        // 上报push到达
        reportAck(msg.body)

        if (ForegroundTracker.isForeground()) {
            // 发送通知
            postAssignNotification(msg)
            RnEventListener.emitPushEvent(
                messageId,
                messageType,
                pushType,
                rawBody,
                false
            )
        } else {
            // The stop is posted on the immediate main dispatcher, so when called from the main
            // thread it takes effect before the notification is posted.
            stopAudio()
            // 发送通知
            postAssignNotification(msg)

            // This overwrites any earlier unread body, so only the latest background assignment is
            // replayed later.
            assignInfo = rawBody.toJson()

            ApiLog.info(TAG) { "Write cache to sp ${assignInfo}." }
        }
    }

    private fun postAssignNotification(msg: PushRecord) {
        val body = msg.body
        // For example, status "4" gives "vn_auto_accept", while a status such as "2" leaves the
        // report type null.
        val assignType = if (body.status == SingleAssignType.AUTO.type) {
            "vn_auto_accept"
        } else if (body.status == SingleAssignType.MANUAL.type) {
            "vn_manual_accept"
        } else {
            null
        }
        val notificationBuilder = AssignNotificationBuilder()
        // The title falls back to a string resource when the body has none.
        notificationBuilder.showNotifyMessage(
            NotificationData(
                title = body.title ?: AppContextHolder.appContext.resources.getString(R.string.fd_label_notify_and_event),
                content = body.msg,
                reportInfo = NotificationReportInfo(msg.sourceType.type, traceId = messageId, type = assignType)
            )
        )
    }

    /**
     * This is fire-and-forget on the login scope, and the push is handled without waiting for the
     * result.
     */
    @AnyThread
    private fun reportAck(body: OrderAssignData) =
        LoginScope.launch(AppDispatchers.io) {
            val result = runCatching {
                // The ID may arrive as a String or a Long. "123" becomes 123, and an unparsable
                // string or any other type becomes null, yet the request is still sent.
                val assignId = when (val assignmentId = body.assignmentID) {
                    is String -> assignmentId.parseLongOrNull()
                    is Long -> assignmentId
                    else -> null
                }
                // Any thrown error is turned into null by getOrNull before toResult, so failures
                // end up logged rather than propagated.
                apiService.getAssignmentInfo(GetAssignmentInfoReq(assignId))
            }.getOrNull().toResult()
            when (result) {
                is Result2.Ok -> {
                    // 成功
                    ApiLog.info(TAG) { "reportACK() >>> report order/get_single_assign_info for[${body.uniqueCode}, ${body.assignmentID}]\n${result.data}" }
                }

                is Result2.Failed -> {
                    // 失败
                    ApiLog.warn(TAG) { "reportACK() >>> fail to report order/get_single_assign_info for[${body.uniqueCode}, ${body.assignmentID}]\n${result.cause}" }
                }
            }
        }

    private fun stopAudio() {
        GlobalScope.launch(AppDispatchers.main.immediate) {
            audioPlayerService?.stop()
            ApiLog.info(TAG) { "stop()" }
        }
    }

    override fun onDialogAllowed() {
        GlobalScope.launch(AppDispatchers.main) {
            val cache = assignInfo
            // An empty string marks "nothing cached", because that is what gets written after each
            // replay.
            if (cache.isNullOrEmpty() || cache.isBlank()) {
                return@launch
            }
            audioPlayerService?.stop()
            val rawBody = cache.parseJsonObjectSafely()
            // An unparsable cache is cleared here, so it is not retried on every later callback.
            if (rawBody == null) {
                ApiLog.info(TAG) { "Read push body from sp ${assignInfo}." }
                this@VnSingleAssignProcessor.assignInfo = ""
                return@launch
            }
            // This tells the React Native side whether the user reached the app by tapping this
            // push.
            val hasClickTime = PushActionLogReporter.hasClickTime(messageId, messageType)
            RnEventListener.emitPushEvent(
                messageId,
                messageType,
                pushType,
                rawBody,
                hasClickTime
            )

            ApiLog.info(TAG) { "Read push body from sp ${assignInfo}." }
            // Clearing the cache after emitting keeps the next dialog-allowed callback from
            // replaying the same assignment.
            this@VnSingleAssignProcessor.assignInfo = ""
        }
    }


    /**
     * Returning null from buildUri leaves these notifications without a target URI.
     */
    private class AssignNotificationBuilder : NotificationProcessor<OrderAssignData>() {
        override fun buildUri(notificationData: NotificationData<OrderAssignData>): Uri? {
           return null
        }
    }
}
