/*
 * Turns a wallet push into a local notification and always reports the push afterwards.
 * onPushMessage parses the message body with Gson into WalletPushInfo and passes it to
 * showNotification. showNotification drops the push if order info is missing, if the app is in the
 * foreground outside the vn country config, or if buildTitle or buildContent cannot map the order
 * type and status to text. Pushes that pass these checks become NotificationData, which is handed
 * to WalletNotificationHandler.
 */
package app.wallet

import app.ForegroundTracker
import app.json.fromJsonElement
import app.log.LoggerFacade
import app.price.CurrencyUtils
import app.push.processor.PushMessageProcessor
import app.push.processor.PushProcessor
import app.notification2.NotificationData
import app.notification2.NotificationReportInfo
import app.resource.StringResolver
import app.support2.GlobalConfig
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import push.message.PushSourceMessage

class WalletPushProcessor : PushMessageProcessor {
    companion object {
        const val TAG = "WalletPushProcessor"
    }

    /**
     * Each call builds and reports exactly one push item, whether the body is missing, the parse
     * fails or the message is processed.
     */
    override fun onPushMessage(message: PushSourceMessage, resolve: Boolean) {
        val channel = message.data?.channel
        message.data?.body?.let { data ->
            val seqId = message.data?.seq_id
            LoggerFacade.info(TAG) { "receive wallet push message.  channel = $channel, data = $data, seqId = $seqId." }
            val walletPushInfo = fromJsonElement(Gsons.defaultGson(), data, WalletPushInfo::class.java)
            // The return leaves onPushMessage itself because let is inline, so reporting here
            // replaces the report at the end instead of doubling it.
            if (walletPushInfo == null) {
                LoggerFacade.error(TAG) { "convert push message to wallet push info failed." }
                val pushItem = PushProcessor.instance.buildPushItem(message, resolve)
                PushProcessor.instance.reportPushItem(pushItem)
                return
            }
            showNotification(seqId, message.sourceType.type, walletPushInfo)
        }
        // Runs after showNotification whether or not a notification was actually shown.
        val pushItem = PushProcessor.instance.buildPushItem(message, resolve)
        PushProcessor.instance.reportPushItem(pushItem)
    }

    fun buildTitle(walletOrderInfo: WalletOrderInfo): String? {
        return when (walletOrderInfo.orderType) {
            // order types 1 and 5 use the top-up title, 2 the withdrawal title
            1, 5 ->
                StringResolver.resolve(R.string.notify_top_up_title)
            2 ->
                StringResolver.resolve(R.string.notify_withdraw_title)
            else -> {
                LoggerFacade.error(TAG) { "ignore this wallet push because order type is unrecognized. type = ${walletOrderInfo.orderType}" }
                return null
            }
        }
    }

    /**
     * Looks up the status text for the order type, then puts the formatted amount in front of it.
     * For example, type 2 with status 5 gives the amount followed by the refunded string, while
     * type 2 with status 0 gives null.
     */
    fun buildContent(walletOrderInfo: WalletOrderInfo): String? {
        val strId = when (walletOrderInfo.orderType) {
            1, 5 -> {
                when (walletOrderInfo.status) {
                    4 -> R.string.success
                    0 -> R.string.expire_in_three_hours
                    5 -> R.string.expire
                    else -> null
                }
            }
            2 -> {
                when (walletOrderInfo.status) {
                    4 -> R.string.success
                    5 -> R.string.refunded
                    else -> null
                }
            }
            else -> null
        }
        if (strId == null) {
            LoggerFacade.error(TAG) { "ignore this wallet push because order type or status is illegal. type = ${walletOrderInfo.orderType}, status = ${walletOrderInfo.status}" }
            return null
        }

        val formatAmount = CurrencyUtils.format2(walletOrderInfo.amount, true)
        return "$formatAmount ${StringResolver.resolve(strId)}"
    }

    fun showNotification(seqId: String?, type: Int?, walletPushInfo: WalletPushInfo) {
        val walletOrderInfo = walletPushInfo.walletOrderInfo
        if (walletOrderInfo == null) {
            LoggerFacade.error(TAG) { "ignore this wallet push because order info is null." }
            return
        }
        // Outside vn, pushes that arrive while the app is in the foreground are dropped; in vn
        // they are shown anyway.
        if (GlobalConfig.country != "vn" && ForegroundTracker.isForeground()) {
            LoggerFacade.warn(TAG) { "ignore this wallet push because app is foreground." }
            return
        }
        // Both texts are built before the check, so each one logs its own reason when it yields
        // null.
        val notificationTitle = buildTitle(walletOrderInfo)
        val notificationContent = buildContent(walletOrderInfo)
        if (notificationTitle.isNullOrBlank() || notificationContent.isNullOrBlank()) {
            LoggerFacade.error(TAG) { "ignore this wallet push because notification title or content is invalid." }
            return
        }
        LoggerFacade.info(TAG) { "show wallet notification. title = $notificationTitle,  content = $notificationContent." }
        // The report info carries the message source type and the seq id, tagged as wallet.
        val data = NotificationData(
            notificationTitle,
            notificationContent,
            walletPushInfo,
            NotificationReportInfo(type, seqId = seqId, type = "wallet")
        )
        notification2.WalletNotificationHandler.showNotifyMessage(data)
    }
}
