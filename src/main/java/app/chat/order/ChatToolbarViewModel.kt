/*
 * Drives a chat screen's toolbar: bindConvInfo stores the conversation, chooses an order code by
 * bizId, fills the buyer title and phone, and starts background loading of the order.
 * loadConversation fetches the delivery detail and hands it to loadDeliveryInfo for food orders or
 * loadExpressInfo for express orders; loadOrderItems instead gathers ongoing deliveries that match
 * the buyer. Results reach the UI through LiveData for the title, info, items, status and errors,
 * plus a phone map keyed 1 merchant, 2 buyer and 3 address that is shared by every loader.
 * Background failures use postValue, while other updates run inside switchToMainThread. refresh
 * reloads whatever phone entries are still missing, then builds call actions from the map.
 */
package app.chat.order

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchToMainThread
import app.AppContextHolder
import app.chat.order2.ChatOrderTagInfo
import app.chat.order2.DeliveryOrderInfo
import app.chat.order2.ExpressOrderInfo
import app.chat.order2.ExtendedDeliveryOrderInfo
import app.common.result.ApiResult
import app.coroutine.ConditionTaskUtils
import app.delivery.DriverDeliveryListApi
import app.delivery.model.DeliveriesResp
import app.delivery.model.DeliveryDetailResp
import app.delivery.model.FinalDeliveryStatus
import app.driver.api.DeliveriesHelper
import app.ids2.IdListHolder
import app.imagecache.ChatUtils
import app.log.LoggerFacade
import app.resources.StringResolver
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.my.R

/**
 * bizId: 1 food, 4 spx, 6 buyer-driver conversation.
 * Phone map keys: 1 merchant, 2 buyer, 3 delivery address.
 */
class ChatToolbarViewModel : ViewModel() {
    companion object {
        private const val channelTag = "ChatToolbarViewModel"
    }

    private val titleData = MutableLiveData<String>()

    val title = titleData as LiveData<String>
    private val infoData = MutableLiveData<ExtendedDeliveryOrderInfo>()

    val info = infoData as LiveData<ExtendedDeliveryOrderInfo>
    /**
     * Starts as an empty map that is changed in place and then assigned back to itself, so
     * observers are notified of each new phone entry.
     */
    private val phoneMapData = MutableLiveData(HashMap<Int, String>())

    val phoneMap = phoneMapData as LiveData<HashMap<Int, String>>
    private val errorData = MutableLiveData<String>()

    val error = errorData as LiveData<String>
    private val itemsData = MutableLiveData<List<ExpressOrderInfo>>()

    val items = itemsData as LiveData<List<ExpressOrderInfo>>
    private val statusData = MutableLiveData<ChatOrderTagInfo>()

    val status = statusData as LiveData<ChatOrderTagInfo>
    /**
     * Set only in bindConvInfo; until then it is 0, and loadOrderInfo takes its unknown-biz
     * branch.
     */
    var bizId = 0
        private set

    /**
     * Null until bindConvInfo, so getBuyerId returns null and updateBuyerInfo clears the title.
     */
    private var convInfo: ConvInfo? = null

    private var sellerName = ""
    /**
     * Filled by setOrderCode or bindConvInfo; refresh reloads with it and DeliveryOrderInfo
     * reports it.
     */
    private var orderId = ""


    /**
     * A success with null data returns silently, and order types outside 1 to 5 are ignored; on
     * failure the server_error text is posted because this runs in a background coroutine.
     */
    private suspend fun loadConversation(orderCode: String, orderType: Int) {
        when (val result = OrderRepository.getDeliveryDetailByOrderId(orderCode, orderType)) {
            is ApiResult.Success -> {
                val deliveryDetailResp = result.data ?: return
                when (orderType) {
                    1 -> {
                        loadDeliveryInfo(deliveryDetailResp)
                    }
                    2, 3, 4, 5 ->
                        loadExpressInfo(deliveryDetailResp)
                }
            }
            else -> {
                val errorMsg = AppContextHolder.appContext.getString(R.string.server_error)
                errorData.postValue(errorMsg)
            }
        }
    }

    /**
     * Reads buyerId from the sub-info that matches bizId; any other bizId or a missing link gives
     * null, which makes loadOrderItems return without work.
     */
    private fun getBuyerId(): String? = when (bizId) {
        6 ->
            convInfo?.convInfoContent?.buyerDriverConvInfo?.buyerId?.toString()
        1 ->
            convInfo?.convInfoContent?.foodConvInfo?.buyerId?.toString()
        4 ->
            convInfo?.convInfoContent?.spxConvInfo?.buyerId?.toString()
        else -> null
    }

    private fun updateBuyerInfo() {
        val buyerInfo = when (bizId) {
            6 ->
                convInfo?.convInfoContent?.buyerDriverConvInfo?.buyerInfo
            1 ->
                convInfo?.convInfoContent?.foodConvInfo?.buyerInfo
            4 ->
                convInfo?.convInfoContent?.spxConvInfo?.buyerInfo
            else -> null
        }
        // No buyer info for this bizId, so an empty title replaces any earlier one.
        if (buyerInfo == null) {
            titleData.value = ""
            return
        }
        buyerInfo.apply {
            if (!nickName.isNullOrBlank()) {
                titleData.value = nickName
            }
        }.apply {
            // The second apply passes nickName to runIfBlank with a block that sets the title to
            // userName.
            ConditionTaskUtils.runIfBlank(buyerInfo.nickName) {
                titleData.value = userName
            }
        }
        val phoneNumber = buyerInfo.phoneNumber
        // A blank phone skips the map update but, unlike null, keeps the title set above.
        if (!phoneNumber.isNullOrBlank()) {
            // If the map value were null, let would assign null back.
            phoneMapData.value?.apply {
                put(2, phoneNumber)
            }.let {
                phoneMapData.value = it
            }
        }
        // Without a phone number the title is cleared as well
        if (phoneNumber == null) {
            titleData.value = ""
        }
    }

    /**
     * A null or blank code stops before any coroutine is launched.
     */
    fun loadOrderInfo(orderCode: String?) {

        val checkedCode = orderCode ?: return

        if (checkedCode.isBlank()) {
            return
        }

        ConditionTaskUtils.launchDefault {

            // bizId is read when the coroutine runs: 1 loads order type 1, and 4 or 6 load type 3.
            // Any other value is only logged, with an error shown in debug builds.
            when (bizId) {
                1 -> loadConversation(checkedCode, 1)
                4, 6 ->
                    loadConversation(checkedCode, 3)
                else -> {
                    if (AppContextHolder.isDebugEnabled) {
                        errorData.postValue("unknown biz_id: $bizId")
                    }
                    LoggerFacade.warn(channelTag) {
                        "getOrderInfo() >>> receive unknown biz_id: $bizId"
                    }
                }
            }
        }
    }

    /**
     * Flattens every delivery's orders, with null entries counted as empty, keeps those for this
     * buyer and maps each one to an ExpressOrderInfo.
     */
    fun loadOrderItems() {
        val buyerId = getBuyerId() ?: return
        ConditionTaskUtils.launchDefault {
            val result = DeliveriesHelper.fetchOngoingState()
            // A failed fetch, or a response of another type, leaves items and status unchanged and
            // posts no error.
            if (result.isSuccess) {
                (result.getOrNull() as? DriverDeliveryListApi.DeliveryListResp)?.data?.deliveries?.map {
                    it?.deliveryOrders ?: emptyList()
                }?.flatMap { it }?.filter {
                    matchesBuyer(it, buyerId)
                }?.map {
                    buildOrderItem(it)
                }?.let { orderItems ->
                    switchToMainThread {
                        // An empty match list changes nothing; otherwise the status tag uses bizId
                        // 6 and the first item's serviceType.
                        if (orderItems.isNotEmpty()) {
                            itemsData.value = orderItems
                            statusData.value = ChatOrderTagInfo(
                                6,
                                serviceType = orderItems.firstOrNull()?.serviceType ?: 0
                            )
                        }
                    }
                }
            }
        }
    }

    fun refresh(context: Context) {
        // A missing buyer phone (key 2) triggers a buyer reload, and a missing address phone (key
        // 3) triggers an order reload with the stored orderId.
        if (phoneMapData.value?.get(2) == null) {
            updateBuyerInfo()
        }
        if (phoneMapData.value?.get(3) == null) {
            loadOrderInfo(orderId)
        }
        phoneMapData.value?.apply {
            ChatUtils.buildCallActions(context, bizId, this, orderId)
        }
    }

    private fun matchesBuyer(
        item: DriverDeliveryListApi.OrderStackApiDeliveryOrder,
        buyerId: String?
    ): Boolean {
        // Matches when the order is food-eligible and the buyer sent it, or when it is active and
        // the buyer receives it. Example: serviceType 4 with receiverId equal to buyerId gives
        // true, but a matching senderUid alone gives false.
        val matched1 = (item.deliveryOrderContent.isEligibleFood() &&
                item.order?.senderUid == buyerId)
        val matched2 = (item.deliveryOrderContent.isActiveStatus() &&
                item.order?.receiverId == buyerId)
        return matched1 || matched2
    }

    /**
     * Missing content fields fall back to "" or 0, bizId is fixed at 6, and buyerName is whatever
     * title is shown right now.
     */
    private fun buildOrderItem(
        item: DriverDeliveryListApi.OrderStackApiDeliveryOrder
    ): ExpressOrderInfo {
        val content = item.deliveryOrderContent
        return ExpressOrderInfo(
            driverDeliveryOrderId = content?.driverDeliveryOrderId ?: "",
            bizId = 6,
            orderId = content?.orderId ?: "",
            serviceType = content?.serviceType ?: 0,
            buyerName = titleData.value,
            deliveryStatus = content?.deliveryStatus ?: 0,
            deliveryOrderId = content?.id ?: "",
            referenceOrderId = item.order?.referenceOrderId ?: ""
        )
    }

    /**
     * Food (1) and spx (4) take the order id from the conversation; other bizIds keep the current
     * orderId, and a null id becomes "".
     */
    fun bindConvInfo(convInfo: ConvInfo) {
        this.convInfo = convInfo
        bizId = convInfo.bizId

        val code = when (bizId) {
            1 -> {
                convInfo.convInfoContent?.foodConvInfo?.orderId
            }
            4 -> {
                convInfo.convInfoContent?.spxConvInfo?.orderId
            }
            else -> {
                orderId
            }
        } ?: ""

        orderId = code

        // Only bizIds 4 and 6 fill the buyer here; for food the title waits for the delivery
        // status in loadDeliveryInfo.
        if (bizId == 4 || bizId == 6) {
            updateBuyerInfo()
        }

        if (code.isNotBlank()) {
            loadOrderInfo(code)
        }

        // With no order id, a buyer-driver conversation (6) falls back to matching ongoing
        // deliveries by buyer.
        ConditionTaskUtils.runIfBlank(code) {
            LoggerFacade.warn(channelTag) {
                "mConversationInfoObserver >>> empty orderId !!!"
            }
            if (bizId == 6) {
                loadOrderItems()
            }
        }
    }

    /**
     * Fills the address phone first, then the buyer title and phone, then the grouped deliveries,
     * and finally the store phone, order info and status tag. If the store call fails,
     * server_error is posted, but the phones and title set earlier stay.
     */
    private suspend fun loadDeliveryInfo(deliveryDetailResp: DeliveryDetailResp) {
        LoggerFacade.debug(channelTag) {
            "getDeliveryOrderInfo() >>> $deliveryDetailResp"
        }

        switchToMainThread {
            deliveryDetailResp.deliveryAddress?.phone?.takeIf { it.isNotBlank() }?.let { phone ->
                phoneMapData.value?.apply {
                    LoggerFacade.debug(channelTag) {
                        "updateFoodOrderInfo PhoneNumber.ADDRESS $this"
                    }
                    put(3, phone)
                }.let {
                    phoneMapData.value = it
                }
            }
            val finalState = deliveryDetailResp.deliveryStatus
            // A non-final status shows the buyer's own name; a final one shows the generic
            // chat_head_title but still stores the buyer phone under key 2.
            if (!FinalDeliveryStatus.values.contains(finalState)) {
                updateBuyerInfo()
            } else {
                titleData.value = StringResolver.resolve(R.string.chat_head_title)
                convInfo?.convInfoContent?.foodConvInfo?.buyerInfo?.run {
                    val buyerPhone = phoneNumber
                    if (!buyerPhone.isNullOrBlank()) {
                        phoneMapData.value?.apply {
                            put(2, buyerPhone)
                        }.let {
                            phoneMapData.value = it
                        }
                    }
                }
            }
        }

        sellerName = deliveryDetailResp.deliveryId ?: ""

        var orderStatusResp: DeliveriesResp? = null
        // apply returns the non-null id, so the outer elvis runs only when driverDeliveryOrderId
        // is null; a null from getDeliveriesByGroupId is caught by the inner elvis. Either way
        // orderStatusResp stays null.
        deliveryDetailResp.driverDeliveryOrderId?.apply {
            orderStatusResp = OrderRepository
                .getDeliveriesByGroupId(this, 1)
                ?: kotlin.run {
                    LoggerFacade.warn(channelTag) {
                        "getAndUpdateDeliveryOrderInfo " +
                                "failed due to failing getDeliveriesByGroupId"
                    }
                    null
                }
        } ?: kotlin.run {
            LoggerFacade.warn(channelTag) {
                "getAndUpdateDeliveryOrderInfo failed " +
                        "due to failing getDeliveriesByGroupId"
            }
        }

        val storeResult = OrderRepository.getStoreInfo(deliveryDetailResp.storeId.toString())

        if (storeResult is ApiResult.Success) {
            switchToMainThread {
                val storeResp = storeResult.data?.store
                storeResp?.contact_phone?.takeIf { it.isNotBlank() }?.let { phone ->
                    phoneMapData.value?.apply {
                        LoggerFacade.debug(channelTag) {
                            "updateFoodOrderInfo PhoneNumber.MERCHANT $this"
                        }
                        put(1, phone)
                    }.let {
                        phoneMapData.value = it
                    }
                }
                DeliveryOrderInfo(
                    bizId = 1,
                    orderId = orderId,
                    deliveryOrderId = deliveryDetailResp.deliveryId ?: "",
                    storeId = deliveryDetailResp.storeId.toString(),
                    merchantName = storeResp?.name ?: "",
                    deliveryOrderPickUpSeq = deliveryDetailResp.pickUpSeq.toString(),
                    deliveryStatus = deliveryDetailResp.deliveryStatus,
                    note = deliveryDetailResp.driverDeliveryOrderId
                ).run {
                    // Wraps the order info with the grouped deliveries, which may be null.
                    infoData.value = ExtendedDeliveryOrderInfo(this, orderStatusResp)
                }
                // The food status tag carries the pickUpSeq between two fixed values of 1.
                statusData.value = ChatOrderTagInfo(
                    1,
                    deliveryDetailResp.pickUpSeq,
                    1
                )
            }
        } else {
            val errorMsg = AppContextHolder.appContext.getString(R.string.server_error)
            errorData.postValue(errorMsg)
        }
    }

    /**
     * No error is posted if the spx detail call fails; in that case isSender stays false and the
     * reference id stays empty.
     */
    private suspend fun loadExpressInfo(deliveryDetailResp: DeliveryDetailResp) {
        LoggerFacade.debug(channelTag) {
            "getExpressOrderInfo() >>> $deliveryDetailResp"
        }

        var isSender = false
        val originOrderId = deliveryDetailResp.orderId ?: ""
        var originOrderId2: String? = null

        // Because of the grouping, serviceType 2 fetches even when the order id is blank, while
        // serviceType 4 needs a non-blank id.
        if ((deliveryDetailResp.serviceType == 2 ||
                    (deliveryDetailResp.serviceType == 4 &&
                            originOrderId.isNotBlank()))) {
            OrderRepository.getSpxOrderDetail(originOrderId).let {
                if (it is ApiResult.Success) {
                    val content = it.data?.content
                    // The driver counts as the sender when the detail's deliveryType is listed in
                    // IdListHolder.IDS.
                    isSender = (IdListHolder.IDS
                        .contains(content?.deliveryType))
                    originOrderId2 = content?.referenceOrderId
                }
            }
        }

        switchToMainThread {
            // The title is replaced only if it is blank, so a buyer name set by updateBuyerInfo is
            // kept.
            if (titleData.value.isNullOrBlank()) {
                titleData.value = StringResolver.resolve(
                    if (isSender)
                        R.string.chat_head_title_sender else R.string.chat_head_title
                )
            }
            listOf(
                ExpressOrderInfo(
                    driverDeliveryOrderId = deliveryDetailResp.driverDeliveryOrderId ?: "",
                    bizId = bizId,
                    orderId = originOrderId,
                    serviceType = deliveryDetailResp.serviceType,
                    deliveryStatus = deliveryDetailResp.deliveryStatus,
                    deliveryOrderId = deliveryDetailResp.deliveryId ?: "",
                    referenceOrderId = originOrderId2 ?: ""
                )
            ).let {
                itemsData.value = it
            }
            statusData.value = ChatOrderTagInfo(bizId, serviceType = deliveryDetailResp.serviceType)
        }
    }

    /**
     * Only stores the code; bindConvInfo keeps it for bizIds other than 1 and 4, and refresh
     * reloads with it.
     */
    fun setOrderCode(bizId: Int, orderCode: String) {
        orderId = orderCode
    }

    /**
     * Null content gives false; otherwise it needs serviceType 2 and a deliveryType listed in
     * IdListHolder.IDS.
     */
    private fun DriverDeliveryListApi.OrderStackApiDeliveryOrderContent?.isEligibleFood(): Boolean {
        return this
            ?.takeIf {
                it.serviceType == 2
            }
            ?.let {
                IdListHolder.IDS.contains(it.deliveryType)
            } ?: false
    }

    /**
     * True only for serviceType 2, 4 or 5; null content gives false.
     */
    private fun DriverDeliveryListApi.OrderStackApiDeliveryOrderContent?.isActiveStatus()
            : Boolean = this?.let {
        it.serviceType == 2 || it.serviceType == 4 || it.serviceType == 5
    } ?: false
}
