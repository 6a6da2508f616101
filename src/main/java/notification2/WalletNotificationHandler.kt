/*
 * Builds wallet notification deep links from the order's type and status, choosing a ticket-detail
 * page, a transaction-detail page or none. buildUri delegates to buildWalletUrl, which dispatches
 * to one of two string builders. Every missing input leads to a null Uri, which leaves the content
 * intent without data.
 */
package notification2

import android.net.Uri
import app.log.LoggerFacade
import app.notification2.NotificationData
import app.wallet.WalletOrderInfo
import app.wallet.WalletPushInfo

object WalletNotificationHandler : NotificationProcessor<WalletPushInfo>() {

    private const val TAG = "WalletOrderNotifyHandler"

    override fun buildUri(notificationData: NotificationData<WalletPushInfo>): Uri? {
        val walletUrl = buildWalletUrl(notificationData.data)
        LoggerFacade.debug(
            TAG
        ) { "the target url of this wallet notification is $walletUrl." }
        // A null URL stays null rather than becoming an empty Uri.
        return walletUrl?.let { Uri.parse(it) }
    }

    private fun buildWalletUrl(walletPushInfo: WalletPushInfo?): String? {
        if (walletPushInfo == null) {
            return null
        }
        val orderInfo = walletPushInfo.walletOrderInfo ?: return null
        LoggerFacade.info(TAG) {
            "get target url of this wallet notification. " +
                    "type = ${orderInfo.type}, status = ${orderInfo.status}."
        }
        // Types 1 and 5 share rules: status 0 or 5 gives the ticket page and 4 the transaction
        // page. Type 2 with status 4 or 5 gives the transaction page, so e.g. type 2 with status 0
        // yields null.
        return when (orderInfo.type) {
            1, 5 -> {
                when (orderInfo.status) {
                    0, 5 -> buildTicketUrl(orderInfo)
                    4 -> buildTransactionUrl(walletPushInfo)
                    else -> null
                }
            }
            2 -> {
                when (orderInfo.status) {
                    4, 5 -> buildTransactionUrl(walletPushInfo)
                    else -> null
                }
            }
            else -> null
        }
    }

    private fun buildTicketUrl(orderInfo: WalletOrderInfo?): String? {
        val ticketId = orderInfo?.id
        val ticketType = orderInfo?.type
        // Only the id is required, and a null type is interpolated as the text null.
        if (ticketId.isNullOrBlank()) {
            LoggerFacade.error(
                TAG
            ) { "get ticket detail page url failed because arguments is invalid. ticketId = $ticketId." }
            return null
        }
        return "foody://driver/rn/" +
                "@shopee-rn/main/WALLET_TICKET_DETAIL?" +
                "ticketId=$ticketId&type=$ticketType"
    }

    private fun buildTransactionUrl(walletPushInfo: WalletPushInfo): String? {
        val createTime = walletPushInfo.transactionInfo?.createTime
        val transactionId = walletPushInfo.transactionInfo?.id
        val orderType = walletPushInfo.walletOrderInfo?.type
        // Both createTime and id must be non-blank, while the order type may still print as null.
        if (createTime.isNullOrBlank() || transactionId.isNullOrBlank()) {
            LoggerFacade.error(
                TAG
            ) { "get transaction detail page url failed because arguments is invalid. createTime = $createTime, transactionId = $transactionId." }

            return null
        }
        return "foody://driver/rn/" +
                "@shopee-rn/main/TRANSACTION_DETAIL?" +
                "transactionId=$transactionId&createTime=$createTime&type=$orderType"
    }

}
