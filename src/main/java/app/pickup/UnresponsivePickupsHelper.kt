/*
 * Shows a reminder about unresponsive pickups after the app comes to the foreground and dialogs
 * become allowed. The foreground callback only sets a flag, and the next dialog-allowed callback
 * clears it and starts a background job. That job fetches the unresponsive pickups and the ongoing
 * deliveries, then matches each pickup id to a pickup point name, dropping pickups without a name.
 * Back on the main thread it shows a non-cancelable dialog, or a notification if dialogs can no
 * longer be shown. Nothing here runs until register has been called.
 */
package app.pickup

import app.AppContextHolder
import app.ForegroundTracker
import app.coroutines.AppDispatchers
import app.delivery.DriverDeliveryListApi.UnionDeliveryItem
import app.driver.api.DeliveriesHelper
import app.driver2.GetUnresponsivePickupsRsp
import app.ids2.OrderConfirmDialogManager
import app.log.LoggerFacade
import app.notification2.NotificationData
import app.notification2.PlatformSystemData
import app.strings.StringResolver
import app.support2.DeepLinks
import app.support2.ShowDialogChecker
import com.dalveren.foody.driver.my.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notification2.UrlNotificationHandler
import pop.launch.ActivityPopLauncher
import popup.PopupConfig

@Suppress("StaticFieldLeak")
object UnresponsivePickupsHelper : ForegroundTracker.ForegroundListener,
    ShowDialogChecker.DialogObserver {

    private const val TAG = "UnresponsivePickupsHelper"

    /**
     * Set on every foreground entry and consumed by onDialogAllowed, so several foreground entries
     * before one allowed dialog still launch only one job.
     */
    private var pendingReminder = false

    fun register() {
        ShowDialogChecker.addObserver(this)
        ForegroundTracker.addListener(this)
    }

    override fun onForeground() {
        pendingReminder = true
    }

    /**
     * The flag is left untouched, so a reminder flagged earlier still fires on the next allowed
     * dialog.
     */
    override fun onBackground() {}

    override fun onDialogAllowed() {
        if (pendingReminder) {
            // Cleared before launching, so a repeated dialog-allowed callback does not start a
            // duplicate job.
            pendingReminder = false
            launchReminderJob()
        }
    }

    /**
     * Runs in GlobalScope, so the job is not tied to any screen's lifecycle. Each check below that
     * fails logs and ends the job without showing anything.
     */
    fun launchReminderJob() {
        GlobalScope.launch(AppDispatchers.io()) {
            val rsp = fetchUnresponsiveResponse()
            if (rsp == null) {
                LoggerFacade.info(TAG) { "no unresponsive pickups." }
                return@launch
            }

            if (rsp.pickups.isNullOrEmpty()) {
                LoggerFacade.info(TAG) { "no unresponsive pickups." }
                return@launch
            }

            val unionDeliveries = fetchUnresponsivePickups()

            if (unionDeliveries.isNullOrEmpty()) {
                LoggerFacade.warn(TAG) { "no ongoing orders." }
                return@launch
            }

            val info = buildPickupInfo(unionDeliveries, rsp)

            if (info == null) {
                LoggerFacade.warn(TAG) { "get pickup point name failed." }
                return@launch
            }

            // canShowDialog is checked again here because two network fetches ran since
            // onDialogAllowed fired.
            withContext(AppDispatchers.main()) {
                if (ShowDialogChecker.canShowDialog()) {
                    showDialog(info)
                } else {
                    // For example, if one of three pickups has the toggle true, the notification
                    // uses the with-impact text. A null toggle counts as false.
                    val reassignEnabled = info.pickups.any {
                        it.getReassignToggleEnabled() == true
                    }
                    showReminderNotification(reassignEnabled)
                }
            }
        }
    }

    /**
     * Returns null both when the fetch fails and when a successful result carries no data.
     */
    private suspend fun fetchUnresponsiveResponse(): GetUnresponsivePickupsRsp? {
        val result = DeliveriesHelper.fetchDeliveries()
        return if (result.isSuccess) {
            LoggerFacade.info(TAG) { "get unresponsive pickups success." }
            result.getOrNull()?.data
        } else {
            LoggerFacade.error(TAG) { "get unresponsive pickups failed. ${result.exceptionOrNull()?.message}" }
            null
        }
    }

    private suspend fun fetchUnresponsivePickups(): List<UnionDeliveryItem>? {
        val result = DeliveriesHelper.fetchOngoingState()
        return if (result.isSuccess) {
            LoggerFacade.info(TAG) { "get ongoing orders success." }
            // Null entries are removed here. The result is null if data or deliveries is absent.
            result.getOrNull()?.data?.deliveries?.filterNotNull()
        } else {
            LoggerFacade.error(TAG) { "get ongoing orders failed. message=${result.exceptionOrNull()?.message}" }
            null
        }
    }

    /**
     * Returns null instead of an empty wrapper, so the caller treats "no pickup matched" as a
     * failure.
     */
    private fun buildPickupInfo(
        deliveries: List<UnionDeliveryItem?>, rsp: GetUnresponsivePickupsRsp
    ): UnresponsivePickupsInfo? {
        val results = ArrayList<UnresponsivePickupInfo>()

        rsp.pickups?.forEach { unresponsive ->
            val id = unresponsive.id
            val serviceType = unresponsive.serviceType

            // A pickup with a blank id or no service type is skipped without a lookup.
            if (id.isNullOrBlank()) return@forEach
            serviceType ?: return@forEach

            var pointName: String? = null

            // service type 5 is matched against the pickup order, the others against the delivery orders
            if (serviceType == 5) {
                pointName = deliveries.firstOrNull { it?.pickupOrder?.id == id }
                    ?.pickupOrder?.pickupAddress?.name
            } else {
                // The labeled break stops at the first delivery order whose content id matches,
                // across all deliveries. If that order has no name, the pickup is dropped, even
                // when a later order has one.
                outer@ for (delivery in deliveries) {
                    val orders = delivery?.deliveryOrders ?: continue
                    for (o in orders) {
                        if (o.deliveryOrderContent?.id == id) {
                            // service type 1 takes the store name instead of the pickup address
                            if (serviceType == 1) {
                                pointName = o.store?.name
                            } else {
                                pointName = o.deliveryOrderContent
                                    ?.pickUpAddress?.name
                            }
                            break@outer
                        }
                    }
                }
            }

            // The `!!` is safe here because this check has already proven the name non-null.
            if (!pointName.isNullOrBlank()) {
                val info = UnresponsivePickupInfo(
                    id = id,
                    serviceType = serviceType,
                    reassignToggleEnabled = unresponsive.reassignToggleEnabled,
                    pickupPointName = pointName!!
                )
                results.add(info)
            }
        }

        return if (results.isEmpty()) null else UnresponsivePickupsInfo(results)
    }

    private fun showDialog(info: UnresponsivePickupsInfo) {
        OrderConfirmDialogManager.instance.hidePop("UnresponsivePickupsDialog", null)
        ActivityPopLauncher().show(
            PopupConfig(
                popName = "UnresponsivePickupsDialog", data = info, cancelable = false
            )
        )
    }

    private fun showReminderNotification(
        reassignToggleEnabled: Boolean
    ) {
        LoggerFacade.info(TAG) { "show notification for unresponsive pickups." }

        // The title comes straight from the app context, while the content text goes through
        // StringResolver.
        val title = AppContextHolder.appContext.getString(R.string.unresponsive_reminder_title)

        val content = if (reassignToggleEnabled) {
            StringResolver.resolve(R.string.slow_reminder_with_impact_notification_content)
        } else {
            StringResolver.resolve(R.string.slow_reminder_without_impact_notification_content)
        }

        // The notification opens the driver home deep link rather than the pickups dialog.
        val url = DeepLinks.driverHomeUrl
        UrlNotificationHandler.showNotifyMessage(
            NotificationData(
                title = title, content = content, data = PlatformSystemData(url = url)
            )
        )
    }
}
