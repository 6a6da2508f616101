/*
 * Handles order-assignment pushes: each record is routed by source type, its JSON payload is
 * parsed into a MultiAssignmentPushProtocol, stamped with arrival time, a payload hash, source and
 * sequence id, and handed to dispatchParsedPushData. Offline pushes without deliveries carry only
 * a delivery id, and the order is fetched from the server on a background coroutine before
 * dispatch. Taken orders are kept per user in OrderStackingAssignDao, which is looked up fresh on
 * every access. The stored rows are later checked for repeats or replayed as pop views unless
 * expired. Every failure path releases the PushItem, and all but the user-changed case also report
 * a push event with the default type.
 */
package app.push.assignment

import androidx.annotation.WorkerThread
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.push.core.message.PushItem
import com.google.gson.JsonObject
import concurrent.AppDispatchers
import database.UserDbProvider
import driver.deliveries.DeliveriesAssignmentsProtocol
import app.delivery.dto.AssignOrderData
import app.push.processor.BasePushHandler as PushDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.login.LoginRepository
import app.ids2.OrderUtils
import app.order.dao.OrderStackingAssignDao
import app.order.dao.OrderStackingAssignTableItem
import app.delivery2.MultiAssignmentPushProtocol
import pushdata.PushBody
import time.Clock
import app.device5.DeviceIdUtils

internal object OrderAssignmentPushProcessor : BaseOrderPushProcessor<OrderStackingAssignTableItem>() {
    private const val LOG_TAG = "OrderAssignmentPushProcessor"

    /**
     * Resolved on each access from the current user's database. If no user database exists then,
     * the cache call becomes a no-op.
     */
    val cachedStore: OrderStackingAssignDao?
        get() = UserDbProvider.getCurrentUserDb()?.orderStackingAssignDao()

    /**
     * Stores the order under deliveryId with its creation time, JSON form and assign-info version,
     * which isTakenOrderRepeated later reads by deliveryId. The shared lock keeps inserts apart.
     */
    @WorkerThread
    override fun recordTakenOrder(
        createTime: Long,
        deliveryId: String,
        orderInfo: AssignOrderData,
    ) {
        synchronized(lock) {
            cachedStore?.insert(
                OrderStackingAssignTableItem(
                    deliveryId,
                    createTime,
                    0,
                    assignOrderInfo = orderInfo.toJson(),
                    assignInfoVersion = orderInfo.getAssignInfoVersion()
                )
            )
        }
    }

    override fun dispatchPushMessage(
        dispatchData: PushDispatcher<AssignOrderData>.TypedPushRecord<JsonObject>,
        item: PushItem?
    ) {
        // Offline sources may carry only a token and need a network fetch, while online ones are
        // expected to carry the full protocol.
        if (dispatchData.sourceType.isOfflineSource()) {
            processOffline(dispatchData, item)
        } else {
            processOnline(dispatchData, item)
        }
    }

    /**
     * No cached row or unreadable cached JSON counts as new. With autoTakeEnabled at 1 the order
     * is a repeat even when expired. Otherwise it is a repeat only while not yet expired.
     */
    override fun isTakenOrderRepeated(deliveryId: String): Boolean {
        val cachedTakenOrder = cachedStore?.findByPrimaryKey(deliveryId)
        if (cachedTakenOrder == null) {
            return false
        }

        val cachedOrderProtocol =
            cachedTakenOrder.assignOrderInfo.safelyFromJson<MultiAssignmentPushProtocol>()
                ?: return false

        if (cachedOrderProtocol.autoTakeEnabled == 1) {
            LoggerFacade.info(LOG_TAG) { "[ignore-push] manual taken order repeated." }
            return true
        }

        if (OrderUtils.isOrderExpired(cachedTakenOrder.createTime, cachedOrderProtocol)) {
            return false
        }

        LoggerFacade.info(LOG_TAG) { "[ignore-push] manual taken order repeated." }
        return true
    }

    /**
     * Only changes the status field of each row passed in; a null list does nothing.
     */
    override fun cacheOrders(orders: List<OrderStackingAssignTableItem>?) {
        orders?.forEach { order ->
            (order as OrderStackingAssignTableItem).status = 1
        }
    }

    private fun processOffline(record: PushDispatcher<AssignOrderData>.TypedPushRecord<JsonObject>, item: PushItem?) {
        val protocol = parseOrderData(record)
        val deliveries = protocol?.deliveries
        // A full protocol in the offline payload is dispatched at once, with no fetch.
        if (deliveries != null && deliveries.isNotEmpty()) {
            dispatchParsedPushData(
                record.toRecord(protocol),
                item
            )
            LoggerFacade.info(LOG_TAG) {
                "processOfflinePush() >>> available offline pn content, skip token flow"
            }
            return
        }

        val json = record.payload
        // Without deliveries the payload is read as a PushBody, whose deliveryId serves as the
        // token for the fetch.
        val pushContent = json.toString().safelyFromJson<PushBody>()
        if (pushContent == null) {
            LoggerFacade.error(LOG_TAG) { "[ignore-push]<offline> parse failed. json: ${json.toJson()}" }
            reportPushEvent(record.channel.toString(), getDefaultType())
            releasePushItem(item)
            return
        }

        val token = pushContent.deliveryId
        if (token.isNullOrBlank()) {
            LoggerFacade.error(LOG_TAG) { "[ignore-push]<offline> empty token. json: ${json.toJson()}" }
            reportPushEvent(record.channel.toString(), getDefaultType())
            releasePushItem(item)
            return
        }

        // The uid is read before the fetch so that a logout or account switch during the network
        // call can be detected afterwards.
        val beforeUID = LoginRepository.getDataStore().getUid()
        GlobalScope.launch(AppDispatchers.background()) {
            val orderResp = DeliveriesAssignmentsProtocol().fetchAssignment(token)
            if (orderResp == null) {
                LoggerFacade.error(LOG_TAG) { "[ignore-push]<offline> can't get deliveries detail" }
                releasePushItem(item)
                reportPushEvent(record.channel.toString(), getDefaultType())
                return@launch
            }
            val afterUID = LoginRepository.getDataStore().getUid()
            // A uid of zero or less, or one that changed, drops the result without reporting, so
            // the fetched order never reaches the new session.
            if (afterUID <= 0 || afterUID != beforeUID) {
                LoggerFacade.error(LOG_TAG) { "[ignore-push]<offline> beforeUID(${beforeUID}) != afterUID(${afterUID})" }
                releasePushItem(item)
                return@launch
            }
            // Repeats the stamping done in parseOrderData, so fetched and directly parsed offline
            // pushes carry the same metadata.
            val result = pushContent.toProtocol(orderResp).apply {
                pushArriveTime = Clock.now().toString()
                uniqueKey = DeviceIdUtils.md5OfString(json.toString()) ?: ""
                pushSource = record.sourceType.type
                pushSeqId = record.seqId
            }
            dispatchParsedPushData(
                record.toRecord(result),
                item
            )
        }
    }

    /**
     * Unlike offline handling, a parsed protocol is dispatched even if its deliveries are empty.
     */
    private fun processOnline(record: PushDispatcher<AssignOrderData>.TypedPushRecord<JsonObject>, item: PushItem?) {
        val protocol = parseOrderData(record)
        if (protocol == null) {
            LoggerFacade.error(LOG_TAG) { "[ignore-push]<online> parse failed. json: ${record.payload.toJson()}" }
            releasePushItem(item)
            reportPushEvent(record.channel.toString(), getDefaultType())
            return
        }

        dispatchParsedPushData(
            record.toRecord(protocol),
            item
        )
    }

    /**
     * Returns null when the payload does not parse; uniqueKey is the MD5 of the raw payload text,
     * or empty if hashing gives null.
     */
    private fun parseOrderData(record: PushDispatcher<AssignOrderData>.TypedPushRecord<JsonObject>): MultiAssignmentPushProtocol? {
        val jsonString = record.payload
        return jsonString.toString().safelyFromJson<MultiAssignmentPushProtocol>()?.apply {
            pushArriveTime = Clock.now().toString()
            uniqueKey = DeviceIdUtils.md5OfString(jsonString.toString()) ?: ""
            pushSource = record.sourceType.type
            pushSeqId = record.seqId
        }
    }

    /**
     * Replays stored orders: unreadable rows are skipped silently, and expired ones are logged and
     * skipped.
     */
    override fun updateCachedOrders(orders: List<OrderStackingAssignTableItem>?) {
        orders?.forEach { order ->
            order as OrderStackingAssignTableItem
            val cachedOrderProtocol = order.assignOrderInfo.safelyFromJson<MultiAssignmentPushProtocol>()
                /* invalid */ ?: return@forEach

            // Reporting comes before the expiry check, so expired orders are counted as well.
            OrderAssignmentPushProcessor.reportBeforeFilter(cachedOrderProtocol)
            if (
                OrderUtils.isOrderExpired(
                    createTime = order.createTime,
                    assignOrderInfo = cachedOrderProtocol
                )
            ) {
                LoggerFacade.info(LOG_TAG) { "[ignore-push] expired, assignmentId = ${cachedOrderProtocol.assignmentId}" }
                return@forEach
            }


            LoggerFacade.info(LOG_TAG) { "[checkAndPopList] show by db.info:\n${cachedOrderProtocol.toJson()}" }
            OrderAssignmentPushProcessor.showAssignOrderPopView(cachedOrderProtocol)
        }
    }

    /**
     * Points the base class at the same per-user DAO, so it also becomes null when no user
     * database exists.
     */
    override val orderCache: OrderStackingAssignDao? get() = cachedStore
}
