/*
 * Processes account status pushes. It reads the body into AccountChangeInfo and branches on the
 * employment status. Status 2 triggers a server check that may show a terminated notice. A change
 * from 4 to 3 shows onboarding, either as a page or as a notification. Any other change rechecks
 * restrictions. Each path, including invalid or unparsable bodies, reports the push once. The
 * status work runs later in a coroutine, so reporting does not wait for it.
 */
package app.driver.push

import androidx.annotation.WorkerThread
import app.json.fromJsonElement
import app.log.LoggerFacade
import app.login.LoginScope
import app.notification2.NotificationData
import app.notification2.PlatformSystemData
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.servicelocator.ServiceLoader
import app.ForegroundTracker
import checkin.DriverRepository
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.common.network.BizException
import com.dalveren.foody.driver.my.R
import dispatchers.AppDispatchers
import kotlinx.coroutines.launch
import kv.cache.Result2
import notification2.UrlNotificationHandler
import push.message.PushSourceMessage
import resources.StringResolver

object AccountStatusProcessor : PushMessageProcessor {

    override fun handleMessage(pushMessage: PushSourceMessage, isBackground: Boolean) {
        val bodyObj = pushMessage.data?.body
        // An absent body still reports the push, so invalid pushes stay counted.
        if (bodyObj == null) {
            LoggerFacade.error("AccountStatusChangedProcessor") { "ignore this push about account because it's invalid." }
            PushProcessor.reportPushItem(
                PushProcessor.buildPushItem(
                    pushMessage, isBackground
                )
            )
            return
        }

        val info = fromJsonElement(
            Gsons.getDefault(),
            bodyObj,
            AccountChangeInfo::class.java
        )
        // A null result means the body did not parse as AccountChangeInfo; it is reported and
        // dropped like an empty body.
        if (info == null) {
            LoggerFacade.error("AccountStatusChangedProcessor") { "ignore this push about account because parse it failed." }
            PushProcessor.reportPushItem(
                PushProcessor.buildPushItem(
                    pushMessage, isBackground
                )
            )
            return
        }

        LoggerFacade.info("AccountStatusChangedProcessor") { "receive a push about account. $info." }
        // The launch returns at once; fetching and dialogs run on the background dispatcher and
        // end with the login scope.
        LoginScope.launch(AppDispatchers.background()) {
            when (info.employmentStatus) {
                // 2 is the terminate status
                2 -> {
                    LoggerFacade.warn("AccountStatusChangedProcessor") {
                        "onPushMessageReceived() >>> on receiving terminate status, make confirm"
                    }
                    // The push alone does not show the terminated notice; confirmStatus first asks
                    // the server.
                    confirmStatus()
                }

                else -> {
                    // Reached only for a status other than 2; for example old 4 and new 3 enters
                    // onboarding, old 1 and new 3 goes to restriction checking.
                    if (isTerminate(info)) {
                        LoggerFacade.info("AccountStatusChangedProcessor") { "onPushMessageReceived() >>> first active driver" }
                        // In the foreground the guidance page opens directly; in the background a
                        // notification carries the same page as a URL.
                        if (ForegroundTracker.isForeground()) {
                            val service =
                                ServiceLoader.getService(
                                    IReactService::class.java
                                )
                            service?.openRNPage("@shopee-rn/main/FIRST_ENTRY_GUIDANCE", null, null, null)
                        } else {
                            val data = NotificationData<PlatformSystemData>(
                                StringResolver.getString(R.string.signup_onboard_dialog_title),
                                StringResolver.getString(R.string.signup_onboard_dialog_msg),
                                PlatformSystemData(
                                    "foody://driver/rn/@shopee-rn/main/FIRST_ENTRY_GUIDANCE"
                                )
                            )
                            UrlNotificationHandler.showNotifyMessage(data)
                        }
                        // After a first activation, checkin data is refreshed without forcing a
                        // checkin.
                        DriverRepository.refreshCheckin(isForceCheckin = false)
                    } else {
                        LoggerFacade.info("AccountStatusChangedProcessor") { "onPushMessageReceived() >>> check restriction changed " }
                        // Every other status change, including a null status, is treated as a
                        // possible restriction change.
                        RestrictionStatusProcessor.checkRestriction()
                    }
                }
            }
        }

        // Runs right after launching, before the coroutine's outcome is known.
        PushProcessor.reportPushItem(PushProcessor.buildPushItem(pushMessage, isBackground))
    }

    /**
     * Suspends on the driver info fetch, so it must be called from a coroutine, as the push
     * handler does.
     */
    @WorkerThread
    suspend fun confirmStatus() {
        LoggerFacade.info("AccountStatusChangedProcessor") { "confirmStatus() >>> start fetching" }
        // Two outcomes show the terminated notice: a successful fetch with status 2, or a failure
        // with BizException code 1005. Any other result is only logged.
        when (val result = DriverRepository.fetchDriverInfo()) {
            is Result2.Success -> {
                val status = result.data
                // 2 is the terminate status
                if (2 == status.employmentStatus) {
                    LoggerFacade.warn("AccountStatusChangedProcessor") {
                        "confirmStatus() >>> fetched success but status is Terminate"
                    }
                    showTerminatedDialog()
                } else {
                    LoggerFacade.info("AccountStatusChangedProcessor") {
                        "confirmStatus() >>> not TERMINATE status[${status.employmentStatus}], do nothing"
                    }
                }
            }

            is Result2.Failure -> {
                val exception = result.exception
                // 1005 is the business error code expected for a terminated driver
                if (exception is BizException && 1005 == exception.code) {
                    LoggerFacade.warn("AccountStatusChangedProcessor") { "confirmStatus() >>> fetched error as expected" }
                    showTerminatedDialog()
                } else {
                    LoggerFacade.warn("AccountStatusChangedProcessor") { "confirmStatus() >>> fetched error out of expect, details:\n${result.exception}" }
                }
            }
        }
    }

    // True when the status moved from 4 to 3, i.e. the driver became active for the first time
    fun isTerminate(info: AccountChangeInfo): Boolean {
        // A null old or new status never matches, so it yields false.
        if (4 != info.oldEmploymentStatus) {
            return false
        }
        if (3 != info.employmentStatus) {
            return false
        }
        return true
    }

    /**
     * Unlike the onboarding notice, no PlatformSystemData target is passed here.
     */
    fun showTerminatedDialog() {
        val data = NotificationData<PlatformSystemData>(
            StringResolver.getString(R.string.pn_driver_terminated_title),
            StringResolver.getString(R.string.pn_driver_terminated_content)
        )
        UrlNotificationHandler.showNotifyMessage(data)
    }
}
