/*
 * Handles push type 19, whose body is a HubSlotIncome. After the base handler runs, a coroutine on
 * the IO dispatcher checks whether the app is in the foreground. If it is, an in-app summary popup
 * is shown on the main dispatcher. If it isn't, a system notification is posted instead. The
 * notification text is built from a string resource filled with the hub name, slot date, time
 * interval and formatted income. Tapping the notification leads to a URL for the slot's hub
 * performance page.
 */
package app.priletia

import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import app.ForegroundTracker
import app.hub.income.HubSlotIncome
import app.hub.income.toSlotIncomePopup
import app.log.LoggerFacade
import app.login.LoginScope
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.notification2.PlatformSystemData
import app.price.CurrencyUtils
import app.push.processor.BasePushHandler
import app.support2.DeepLinks
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import coroutine.AppDispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import notification2.UrlNotificationHandler
import number.format.TimeFormatter
import pop.launch.ActivityPopLauncher
import popup.PopupConfig
import resource.StringResolver

object HubSlotSummaryProcessor : BasePushHandler<HubSlotIncome>() {

    /** The processor itself (PushInitTask registers it under 19; the debug screen calls it through instance). */
    val instance: HubSlotSummaryProcessor get() = this

    override val bodyClass = HubSlotIncome::class.java

    /** The hub slot summary push (PushInitTask registers this processor under 19). */
    override val pushType: Int = 19

    /**
     * The base handler is called first, and this method then reads msg.body as the parsed
     * HubSlotIncome.
     */
    override fun handleBody(rawBody: JsonObject, msg: PushRecord) {
        super.handleBody(rawBody, msg)
        val info = msg.body
        LoginScope.launch(AppDispatchers.io()) {
            val foreground = ForegroundTracker.isForeground()
            LoggerFacade.info("PrileTiaSummaryProcessor") { "onPushMessageReceived() >>> ready to display, foreground[$foreground], infos:\n$info" }
            if (foreground) {
                // Switches to the main dispatcher because reportSummary is marked @MainThread and
                // shows UI.
                withContext(AppDispatchers.main()) { instance.reportSummary(info) }
            } else {
                // Passes the push's sequence id and source type so they end up in the
                // notification's report info.
                instance.showNotification(info, msg.seqId, msg.sourceType.type)
            }
        }
    }

    /**
     * Fills the resource's positional arguments in this order: 0 hub name, 1 formatted date, 2
     * interval start, 3 interval end, 4 income with its currency symbol. A missing value becomes
     * an empty string, so the text never shows "null".
     */
    private fun formatContent(str: String, info: HubSlotIncome) = String.format(
        str,
        info.hubName.orEmpty(),//0
        info.slotDate?.let { TimeFormatter.formatDate(it) }.orEmpty(),//1
        info.intervalStart?.let { TimeFormatter.formatHourMinute(it) }.orEmpty(),//2
        info.intervalEnd?.let { TimeFormatter.formatHourMinute(it) }.orEmpty(),//3
        CurrencyUtils.formatPreferAlternate(info.totalIncome.orEmpty(), addSymbol = true)//4
    )

    @MainThread
    @VisibleForTesting
    fun showNotification(info: HubSlotIncome, seqId: String, integer: Int?) {
        val title = StringResolver.getString(R.string.hub_slot_pn_title)
        val content = formatContent(StringResolver.getString(R.string.hub_slot_pn_content), info)
        val defaultUrl = "${DeepLinks.reactNativeBaseUrl}/@shopee-rn/main/HUB_PERFORMANCE?slotId=${info.slotId}"
        val data = PlatformSystemData(
            url = defaultUrl
        )
        // The report info records where the push came from and tags the notification type as
        // "hub_slot_summary" for this slot.
        val reportInfo = NotificationReportInfo(
            sourceType = integer,
            seqId = seqId,
            type = "hub_slot_summary",
            slotId = info.slotId
        )
        val notificationData = NotificationData(
            title = title,
            content = content,
            data = data,
            reportInfo = reportInfo
        )
        UrlNotificationHandler.showNotifyMessage(notificationData)
    }

    @MainThread
    private fun reportSummary(info: HubSlotIncome) {
        // The popup is keyed by info.buildUniqueKey(), which ties it to this slot's summary.
        val popConfig = PopupConfig("PrileTiaSummary", info.toSlotIncomePopup(), info.buildUniqueKey(), false)
        val launcher = ActivityPopLauncher()
        launcher.show(popConfig)
    }
}
