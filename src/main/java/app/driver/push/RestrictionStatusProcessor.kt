/*
 * Reacts to each push routed to it by reloading the driver status and posting a notification when
 * the restriction's enabled value changes. onPushReceived calls checkRestriction without reading
 * the message. checkRestriction takes the cached restriction on the calling thread, then loads the
 * fresh status on a background coroutine in GlobalScope and compares the two.
 * notifyRestrictionChange uses DriverStatusChecker.isEnabledValue to pick between the suspend and
 * active notification texts.
 */
package app.driver.push

import app.log.LoggerFacade
import app.notification2.NotificationData
import app.push.processor.PushMessageProcessor
import checkin.DriverStatusChecker
import checkin.UserRepository
import com.dalveren.foody.driver.my.R
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kv.cache.Result2
import notification2.DefaultNotificationHandler
import push.message.PushSourceMessage
import resource.StringResolver

object RestrictionStatusProcessor : PushMessageProcessor {

    override fun onPushReceived(pushMessage: PushSourceMessage, isLocalEvent: Boolean) {
        LoggerFacade.info("RestrictionStatusChangedProcessor") { "receive a push about " }
        checkRestriction()
    }

    /** Fetches the driver status and notifies when the restriction changed since the cached one. */
    fun checkRestriction() {
        // The cached value is read before the coroutine starts, so the comparison uses the value
        // held before loadDriverStatus runs.
        val before = UserRepository.cachedDriverStatus().restriction?.enabled
        GlobalScope.launch(AppDispatchers.background()) {
            val userStatusResult = UserRepository.loadDriverStatus()
            // A failed load does nothing: no log line and no notification.
            if (userStatusResult is Result2.Success) {
                // 状态为4的司机仍在入职中，不处理
                if (userStatusResult.data.statusCode == 4) {
                    LoggerFacade.info("RestrictionStatusChangedProcessor") { "onBoarding driver, ignore." }
                    return@launch
                }
                val after = userStatusResult.data.restriction?.enabled
                // Null counts as a value here, so a restriction going from 1 to null still counts
                // as a change and is passed on.
                if (after != before) {
                    LoggerFacade.info("RestrictionStatusChangedProcessor") { "restriction changed from : $before to $after" }
                    notifyRestrictionChange(before = before, after = after)
                }
            }
        }
    }

    private fun notifyRestrictionChange(before: Int?, after: Int?) {
        with(DriverStatusChecker) {
            // Going from not enabled to enabled posts the suspend texts, and the reverse posts the
            // active texts. Any other change, such as between two values that isEnabledValue
            // treats alike, posts nothing.
            if (!isEnabledValue(before) && isEnabledValue(after)) {
                DefaultNotificationHandler.showNotifyMessage(
                    NotificationData<Any>(
                        title = StringResolver.getString(
                            R.string.pn_driver_suspend_title
                        ),
                        content = StringResolver.getString(
                            R.string.pn_driver_suspend_content
                        )
                    )
                )
            } else if (isEnabledValue(before) && !isEnabledValue(after)) {
                DefaultNotificationHandler.showNotifyMessage(
                    NotificationData<Any>(
                        title = StringResolver.getString(
                            R.string.pn_driver_active_title
                        ),
                        content = StringResolver.getString(
                            R.string.pn_driver_active_content
                        )
                    )
                )
            }
        }
    }
}
