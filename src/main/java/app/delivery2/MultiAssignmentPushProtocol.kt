/*
 * Holds one pushed assignment of delivery orders, read from JSON by Gson field names, and turns it
 * into the task-detail model the app shows. It also writes itself to an Android Parcel and reads
 * itself back by hand, so the reader must consume fields in exactly the order the writer emits
 * them. toTaskDetail picks one of four shapes from the pickup order and from which of deliveries
 * and ongoingDeliveries are filled. The shape builders share buildSummary for fees and labels, the
 * two stop builders for per-stop rows, and getEffectiveRoutes for distances. Fee and surge strings
 * come from driverDeliveryOrder, with fallbacks to per-delivery fees.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import app.ids2.OrderUtils
import app.ids2.buildOrderLabels
import app.delivery.dto.AssignOrderData
import app.delivery.dto.DeliveryDetail
import app.delivery.dto.DriverIncentive
import app.delivery.dto.Location2
import app.driver.api.DeliveriesHelper
import com.google.gson.annotations.SerializedName
import delivery.order.BusinessInfo
import delivery.order.DeliveryRouteItem
import delivery.order.AssignmentDetail
import delivery.order.AutoAcceptOrderVm
import delivery.order.OrderDetailData
import delivery.order.RouteItem
import delivery.order.SingleSPXOrder
import delivery.order.SpxWarehousePickupOrder
import app.device5.parseLongOrNull

/**
 * Every field is nullable with a null default except uniqueKey, which defaults to "" and is always
 * parcelled as a non-null string. takeDuration is a var so setTakeDuration can overwrite it after
 * parsing.
 */
data class MultiAssignmentPushProtocol(
    /**
     * 任务id
     */
    @SerializedName("assignment_id")
    val assignmentId: String? = null,

    @SerializedName("assign_type")
    val assignType: Int? = null,

    @SerializedName("token")
    val token: String? = null,

    @SerializedName("take_duration")
    var takeDuration: Int? = null,

    @SerializedName("take_end_time")
    val takeEndTime: String? = null,

    @SerializedName("auto_take_enabled")
    val autoTakeEnabled: Int? = null,
    @SerializedName("deliveries")
    val deliveries: List<CommonDeliveryDTO>? = null,

    @SerializedName("ongoing_deliveries")
    val ongoingDeliveries: List<CommonDeliveryDTO>? = null,

    @SerializedName("routes")
    val routes: List<RouteInfo>? = null,

    /**
     * 司机激励的奖励
     */
    @SerializedName("driver_incentives")
    val driverIncentives: List<DriverIncentive>? = null,

    @SerializedName("driver_delivery_order")
    val driverDeliveryOrder: DriverDeliveryOrder? = null,

    @SerializedName("push_arrive_time")
    var pushArriveTime: String? = null,

    @SerializedName("accept_face_verification_task_id")
    var faceVerificationTaskID: String? = null,
    @SerializedName("accept_face_verification_task_expire_time")
    var faceVerificationExpireTime: String? = null,

    @SerializedName("uniqueKey")
    override var uniqueKey: String = "",

    @SerializedName("push_seq_id")
    var pushSeqId: String? = null,

    @SerializedName("push_source")
    var pushSource: Int? = null,

    /**
     * 自取单
     */
    @SerializedName("pickup_order")
    var pickupOrder: PickupOrder? = null,

) : AssignOrderData {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MultiAssignmentPushProtocol> = PushCreator()
    }

    // Creator paired with writeToParcel: the same fields in the same order, each nullable Int,
    // object or list preceded by a presence flag int.
    class PushCreator : Parcelable.Creator<MultiAssignmentPushProtocol> {
        /**
         * Inserting or reordering a field here without the same change in writeToParcel shifts
         * every later read, so all following fields come back as garbage or the read fails.
         */
        override fun createFromParcel(parcel: Parcel) = MultiAssignmentPushProtocol(
            assignmentId = parcel.readString(),
            assignType = if (parcel.readInt() == 0) null else parcel.readInt(),
            token = parcel.readString(),
            takeDuration = if (parcel.readInt() == 0) null else parcel.readInt(),
            takeEndTime = parcel.readString(),
            autoTakeEnabled = if (parcel.readInt() == 0) null else parcel.readInt(),
            deliveries = if (parcel.readInt() == 0) null else buildList<CommonDeliveryDTO> {
                // After the list flag comes an element count, then that many elements parcelled
                // back to back. A count of 0 yields an empty list, not null.
                repeat(parcel.readInt()) {
                    add(
                        CommonDeliveryDTO.CREATOR.createFromParcel(parcel)
                    )
                }
            },
            ongoingDeliveries = if (parcel.readInt() == 0) null else buildList<CommonDeliveryDTO> {
                repeat(parcel.readInt()) {
                    add(
                        CommonDeliveryDTO.CREATOR.createFromParcel(parcel)
                    )
                }
            },
            routes = if (parcel.readInt() == 0) null else buildList<RouteInfo> {
                repeat(parcel.readInt()) {
                    add(
                        RouteInfo.CREATOR.createFromParcel(parcel)
                    )
                }
            },
            driverIncentives = if (parcel.readInt() == 0) null else buildList<DriverIncentive> {
                repeat(parcel.readInt()) {
                    add(
                        DriverIncentive.CREATOR.createFromParcel(parcel)
                    )
                }
            },
            driverDeliveryOrder = if (parcel.readInt() == 0) null else DriverDeliveryOrder.CREATOR.createFromParcel(
                parcel
            ),
            pushArriveTime = parcel.readString(),
            faceVerificationTaskID = parcel.readString(),
            faceVerificationExpireTime = parcel.readString(),
            uniqueKey = parcel.readString()!!,
            pushSeqId = parcel.readString(),
            pushSource = if (parcel.readInt() == 0) null else parcel.readInt(),
            pickupOrder = if (parcel.readInt() == 0) null else PickupOrder.CREATOR.createFromParcel(parcel)
        )

        /**
         * Android uses this to size arrays of parcelled objects; every slot starts null.
         */
        override fun newArray(size: Int): Array<MultiAssignmentPushProtocol?> {
            return arrayOfNulls(size)
        }
    }

    // 0 means no special contents such as file descriptors are declared.
    override fun describeContents(): Int {
        return 0
    }


    // Joins the delivery order ids of deliveries only, not ongoingDeliveries. A delivery without
    // an id adds an empty entry, e.g. "A, , B". The result is null when deliveries is null and ""
    // when it is empty.
    override fun getDeliveryDescriptions(): String? {
        return deliveries?.joinToString(", ") { delivery ->
            delivery.deliveryOrder?.deliveryOrderId ?: ""
        }
    }

    // Puts deliveries first, then ongoingDeliveries. Either list may be null and is then skipped,
    // so the result is never null.
    fun getAllDeliveries(): List<CommonDeliveryDTO> {
        return buildList {
            deliveries?.let { addAll(it) }
            ongoingDeliveries?.let { addAll(it) }
        }
    }

    // True only for exactly one delivery, no ongoing deliveries, and that delivery having
    // serviceType 2, 3 or 4. A lone serviceType 1 delivery returns false.
    fun isSingleDelivery(): Boolean {
        return isSingleDeliveryBase() && deliveries?.getOrNull(0)?.let { delivery ->
            delivery.serviceType == 3 ||
                    delivery.serviceType == 2 ||
                    delivery.serviceType == 4
        } ?: false
    }

    // A null deliveries list fails the size check, so this is false rather than throwing.
    fun isSingleDeliveryBase(): Boolean {
        return deliveries?.size == 1 && ongoingDeliveries.isNullOrEmpty()
    }

    // Elvis binds tighter than the comparison, so this reads as (size ?: 0) > 1: a null list
    // counts as 0 and gives false.
    fun hasMultipleDeliveriesOnly(): Boolean {
        return deliveries?.size ?: 0 > 1 && ongoingDeliveries.isNullOrEmpty()
    }

    // Returns true when no ongoing delivery matches newDelivery, and also when ongoingDeliveries
    // is null. Deliveries are compared by remark or by pickup address, never by order id.
    fun isNewDelivery(newDelivery: CommonDeliveryDTO?): Boolean {
        return ongoingDeliveries?.find { existingDelivery ->
            if (OrderUtils.isEnabledFlag(newDelivery?.serviceType?.toString())) {
                existingDelivery.deliveryOrder?.remark == newDelivery?.deliveryOrder?.remark
            } else {
                existingDelivery.deliveryOrder?.pickupAddress == newDelivery?.deliveryOrder?.pickupAddress
            }
        } == null
    }

    // Despite the name, this is true only when both deliveries and ongoingDeliveries are
    // non-empty. toTaskDetail and toSingleTaskDetail use it to mean the push adds to orders
    // already under way.
    fun hasNoDeliveries(): Boolean {
        return !deliveries.isNullOrEmpty() && !ongoingDeliveries.isNullOrEmpty()
    }

    fun hasPickupOrder(): Boolean {
        return pickupOrder != null
    }

    // Each nullable scalar or object writes 1 then its value, or just 0. Each list writes 1, its
    // size, then its elements. createFromParcel reads back in this exact order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(assignmentId)
        if (assignType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(assignType)
        }
        dest.writeString(token)
        // The local copy is needed because takeDuration is a var, which Kotlin will not smart-cast
        // to non-null; pushSource and pickupOrder below are copied for the same reason.
        val takeDuration = this.takeDuration
        if (takeDuration == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(takeDuration)
        }
        dest.writeString(takeEndTime)
        if (autoTakeEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(autoTakeEnabled)
        }
        if (deliveries == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The size goes before the elements so the reader's repeat knows how many
            // CommonDeliveryDTO records to parse.
            dest.writeInt(deliveries.size)
            deliveries.forEach {
                it.writeToParcel(dest, flags)
            }

        }
        if (ongoingDeliveries == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(ongoingDeliveries.size)
            ongoingDeliveries.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        if (routes == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(routes.size)
            routes.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (driverIncentives == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(driverIncentives.size)
            driverIncentives.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        if (driverDeliveryOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // driverDeliveryOrder has no count, only its flag followed by its own writeToParcel
            // output.
            driverDeliveryOrder.writeToParcel(dest, flags)
        }
        dest.writeString(pushArriveTime)
        dest.writeString(faceVerificationTaskID)
        dest.writeString(faceVerificationExpireTime)
        // Written without a flag because uniqueKey cannot be null; the reader relies on this with
        // a non-null assertion.
        dest.writeString(uniqueKey)
        dest.writeString(pushSeqId)
        val pushSource = this.pushSource
        if (pushSource == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(pushSource)
        }
        val pickupOrder = this.pickupOrder
        if (pickupOrder == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            pickupOrder.writeToParcel(dest, flags)
        }
    }

    // A fixed tag, the same for every instance.
    override fun getTag(): String = "Stack"
    override fun getTakeDurationLong(): Long? = takeDuration?.toLong()
    // The Long is narrowed with toInt, which keeps only the low 32 bits. Durations outside the Int
    // range therefore do not come back from getTakeDurationLong as set.
    override fun setTakeDuration(duration: Long) {
        takeDuration = duration.toInt()
    }

    override fun getSource(): Int? = pushSource

    override fun getTakeEndTimeValue(): String? = takeEndTime

    override fun getAutoTakeEnabledValue(): Int? = autoTakeEnabled

    override fun getAssignTypeValue(): Int? = assignType

    // True when there is a pickup order or when the first delivery carries a deliveryOrder. No
    // other delivery is checked.
    override fun isCompulsory(): Boolean {
        return hasPickupOrder() || deliveries?.getOrNull(0)?.deliveryOrder != null
    }

    // A pickup order always counts as one task, whatever deliveries holds. Otherwise the count is
    // the number of deliveries, excluding ongoingDeliveries, and 0 when the list is null.
    override fun getTaskCount(): Int {
        return if (hasPickupOrder()) {
            1
        } else {
            deliveries?.size ?: 0
        }
    }

    // Despite its name, this returns a fee sum: shippingSurgeFee plus shippingSurgeFeeDynamic,
    // each parsed by OrderUtils.parseLongOrZero, with 0 for a missing item. For example "300" and
    // "50" give "350". It returns null when driverDeliveryOrder is absent or has no itemised
    // shipping fee.
    fun getTotalDuration(): String? {
        if (driverDeliveryOrder?.hasShippingFee() == true) {
            val surgeFee = driverDeliveryOrder.shippingFeeItems?.shippingSurgeFee?.let { OrderUtils.parseLongOrZero(it) } ?: 0L
            val dynamicSurgeFee =
                driverDeliveryOrder.shippingFeeItems?.shippingSurgeFeeDynamic?.let { OrderUtils.parseLongOrZero(it) } ?: 0L
            return "${surgeFee.plus(dynamicSurgeFee)}"
        }
        return null
    }

    // Returns the deliveryOrder of the first delivery as a Parcelable, or null when there is none.
    override fun getFirstDelivery(): Parcelable? {
        return deliveries?.getOrNull(0)?.deliveryOrder
    }

    // False when driverDeliveryOrder is null.
    override fun hasPreDriverDeliveryOrder(): Boolean {
        return driverDeliveryOrder?.hasPreDriverDeliveryOrder() ?: false
    }

    override fun getPushSeqIdForSyncValue(): String? {
        return pushSeqId
    }

    /** This layout is version 1; rows stored before versions were kept read 0. */
    override fun getAssignInfoVersion(): Int = 1

    // Branch order matters because the conditions overlap. A pickup order wins even when
    // deliveries are also present, and isSingleDelivery is tested before the both-lists case.
    override fun toTaskDetail(): Parcelable {
        val isNoDeliveries = hasNoDeliveries()

        return when {
            hasPickupOrder() -> {
                with(SpxWarehousePickupOrder) { fromOrder() }
            }

            isSingleDelivery() -> {
                toDeliveryTaskDetail()
            }

            // Reached for two or more deliveries with no ongoing ones, or when both lists are
            // non-empty. Both produce an AssignmentDetail.
            hasMultipleDeliveriesOnly() || isNoDeliveries -> {
                toSingleTaskDetail()
            }

            else -> {
                // Only two cases fall through to here: a single delivery with no ongoing ones
                // whose serviceType is not 2, 3 or 4 (e.g. type 1), or an empty or null deliveries
                // list.
                toMultiTaskDetail()
            }
        }
    }

    // Reports only deliveries, not ongoingDeliveries, one DeliveriesHelper.addOrder call per
    // entry. Any missing coordinate is passed on as null.
    override fun reportDeliveryMetrics() {
        deliveries?.forEach { delivery ->
            val pickupLocation = if (OrderUtils.isEnabledFlag("${delivery.serviceType}")) {
                delivery.deliveryOrder?.store?.location
            } else {
                delivery.deliveryOrder?.pickupAddress?.location
            }
            DeliveriesHelper.addOrder(
                orderId = delivery.deliveryOrder?.deliveryOrderId,
                storeLat = pickupLocation?.latitude,
                storeLng = pickupLocation?.longitude,
                orderLat = delivery.deliveryOrder?.dropAddress?.location?.latitude,
                orderLng = delivery.deliveryOrder?.dropAddress?.location?.longitude
            )
        }
    }


    // shippingFee gets the fee from getTaskIdentifier, and shippingNote gets the surge sum from
    // getTotalDuration, which may be null.
    fun buildSummary(): OrderDetailData {
        return OrderDetailData(
            shippingFee = getTaskIdentifier(),
            incentiveIds = getIncentiveTypes(),
            labels = this.buildOrderLabels(),
            shippingNote = getTotalDuration()
        )
    }

    // Stop row for orders picked up at a store, as used for serviceType 1. A locationType of 1
    // gives the store stop and 2 gives the drop stop. Any other value, including null, gives a
    // default DeliveryRouteItem.
    fun buildStopInfo(order: DeliveryDetail?, locationType: Int?): DeliveryRouteItem {
        return when (locationType) {
            1 -> {
                val address = order?.store?.name ?: ""

                val location = order?.store?.location?.let {
                    "${it.address}, ${it.district}, ${it.city}, ${it.state}"
                } ?: ""

                // Distance comes from the first effective route whose deliveryOrderId equals the
                // order's orderId and whose locationType matches. Routes are keyed by orderId
                // here, not deliveryOrderId. The label is null when no route matches.
                val distance = getEffectiveRoutes()
                    ?.firstOrNull {
                        it.deliveryOrderId == order?.orderId &&
                                it.locationType == locationType
                    }
                    ?.distance

                DeliveryRouteItem(
                    addressInfo = address,
                    addressDetail = location,
                    addressLabel = distance,
                    locationType = 1,
                    location = order?.store?.location,
                    serviceType = 1
                )
            }

            // The drop stop uses the street address as its title and sets no location, unlike the
            // store stop.
            2 -> {
                val address = order?.dropAddress?.location?.address ?: ""

                val location = order?.dropAddress?.location?.let {
                    "${it.address}, ${it.district}, ${it.city}, ${it.state}"
                } ?: ""

                val distance = getEffectiveRoutes()
                    ?.firstOrNull {
                        it.deliveryOrderId == order?.orderId &&
                                it.locationType == locationType
                    }
                    ?.distance

                DeliveryRouteItem(
                    addressInfo = address,
                    addressDetail = location,
                    addressLabel = distance,
                    locationType = 2,
                    serviceType = 1
                )
            }

            else -> DeliveryRouteItem()
        }
    }

    // Fee shown for the task, picked from the first source that applies. An itemised fee returns
    // shippingBaseFee, or "0" when that is null. Otherwise a non-blank totalShippingFee is
    // returned as is.
    fun getTaskIdentifier(): String {
        if (driverDeliveryOrder?.hasShippingFee() == true) {
            return driverDeliveryOrder.shippingFeeItems?.shippingBaseFee ?: "0"
        }
        // totalFee is returned as received, without parsing.
        val totalFee = driverDeliveryOrder?.totalShippingFee
        if (!totalFee.isNullOrBlank()) {
            return totalFee
        }
        // Extra fees are summed over both deliveries and ongoingDeliveries. Unparsable values
        // count as 0 through parseLongOrZero.
        val extraFeeSum = getAllDeliveries().sumOf { OrderUtils.parseLongOrZero(it.deliveryOrder?.extraFee) }
        val baseFee = driverDeliveryOrder?.shippingFeeTotal
        if (!baseFee.isNullOrBlank()) {
            return (OrderUtils.parseLongOrZero(baseFee) + extraFeeSum).toString()
        }
        // Last fallback: delivery fees of deliveries only, plus the extra fees of all deliveries.
        // For example, fees "500" and "300" with one extra fee "100" give "900".
        val deliveryFeeSum = deliveries?.sumOf { OrderUtils.parseLongOrZero(it.deliveryOrder?.deliveryFee) } ?: 0L
        return (deliveryFeeSum + extraFeeSum).toString()
    }

    // Action info for deliveries of serviceType 2, 3 or 4. Fields taken from the push itself
    // (token, auto-take flag, assignment id, driver order ids) are the same for every delivery.
    // Missing order ids become "".
    fun buildDeliveryInfo(delivery: CommonDeliveryDTO?): BusinessInfo {
        return BusinessInfo(
            serviceType = delivery?.serviceType,
            orderCode = delivery?.deliveryOrder?.orderId,
            orderId = delivery?.deliveryOrder?.deliveryOrderId ?: "",
            autoAccept = this.autoTakeEnabled,
            actionToken = this.token,
            id = this.driverDeliveryOrder?.id ?: "",
            stackOrderId = this.assignmentId,
            packageInfo = delivery?.deliveryOrder?.deliveryPackage,
            driverOrderId = this.driverDeliveryOrder?.preDriverDeliveryOrderId
        )
    }

    // Takes a bare DeliveryDetail, so no package info is passed.
    fun buildPickupInfo(order: DeliveryDetail?): BusinessInfo {
        // Pickup info always reports service type 1 and, unlike buildDeliveryInfo, leaves id null
        // instead of "".
        return BusinessInfo(
            serviceType = 1,
            orderCode = order?.orderId,
            orderId = order?.deliveryOrderId ?: "",
            autoAccept = this.autoTakeEnabled,
            actionToken = this.token,
            id = this.driverDeliveryOrder?.id,
            stackOrderId = this.assignmentId,
            driverOrderId = this.driverDeliveryOrder?.preDriverDeliveryOrderId
        )
    }

    // Single-order view built only from the first delivery. Its store is the origin and its drop
    // address the destination, with both missing locations replaced by an empty Location2. The two
    // stops come from buildStopInfo, and any further deliveries are not shown.
    fun toMultiTaskDetail(): AutoAcceptOrderVm {
        val order = deliveries?.getOrNull(0)?.deliveryOrder

        return AutoAcceptOrderVm(
            token = this.token,
            autoTakeEnabled = this.autoTakeEnabled,
            takeEndTime = this.takeEndTime,
            takeDuration = this.takeDuration?.toLong(),
            pushArriveTime = this.pushArriveTime,
            originLocation = order?.store?.location ?: Location2(),
            destLocation = order?.dropAddress?.location ?: Location2(),
            businessInfo = buildPickupInfo(order),
            overallUIInfo = buildSummary(),
            deliveryRoutes = listOf(
                buildStopInfo(order, 1),
                buildStopInfo(order, 2)
            ),
            assignmentType = this.assignType,
            faceVerificationTaskId = this.faceVerificationTaskID,
            faceVerificationExpiredTime = this.faceVerificationExpireTime?.parseLongOrNull(),
            pushSeqId = this.pushSeqId,
            pushSource = this.pushSource,
            isContinueAssignment = this.driverDeliveryOrder?.hasPreDriverDeliveryOrder() ?: false
        )
    }

    // Single-order view built from the first delivery's pickup address, not its store. It uses
    // buildDeliveryInfo and buildStopDetail, matching the serviceType 2, 3 and 4 case that
    // isSingleDelivery selects.
    fun toDeliveryTaskDetail(): SingleSPXOrder {
        val delivery = deliveries?.firstOrNull()

        return SingleSPXOrder(
            token = this.token,
            autoTakeEnabled = this.autoTakeEnabled,
            takeEndTime = this.takeEndTime,
            takeDuration = this.takeDuration?.toLong(),
            pushArriveTime = this.pushArriveTime,
            originLocation = delivery?.deliveryOrder?.pickupAddress?.location ?: Location2(),
            destLocation = delivery?.deliveryOrder?.dropAddress?.location ?: Location2(),
            businessInfo = buildDeliveryInfo(delivery),
            overallUIInfo = buildSummary(),
            deliveryUiInfoList = listOf(
                buildStopDetail(delivery, 1),
                buildStopDetail(delivery, 2)
            ),
            assignmentType = this.assignType,
            faceVerificationTaskId = this.faceVerificationTaskID,
            faceVerificationExpiredTime = this.faceVerificationExpireTime?.parseLongOrNull(),
            pushSeqId = this.pushSeqId,
            pushSource = this.pushSource,
            isContinueAssignment = this.driverDeliveryOrder?.hasPreDriverDeliveryOrder() ?: false
        )
    }

    // Stop list follows the order of the effective routes, not the delivery lists. Each route is
    // matched to the first delivery in deliveries or ongoingDeliveries whose orderId equals the
    // route's deliveryOrderId.
    fun toSingleTaskDetail(): AssignmentDetail {
        val isNoDeliveries = hasNoDeliveries()

        // The mapped rows pass through OrderUtils.removeDuplicateOrders. A null route list gives
        // an empty stop list.
        val stopItems = getEffectiveRoutes()?.map { route ->
            val delivery = getAllDeliveries().firstOrNull {
                route.deliveryOrderId == it.deliveryOrder?.orderId
            }
            val serviceType = delivery?.serviceType
            // Service type 1 uses the store-based builder, and 2, 3 and 4 use the pickup-address
            // builder. An unmatched route, where delivery is null, gives a blank row.
            val stopItem = if (serviceType == 1) {
                buildStopInfo(delivery?.deliveryOrder, route.locationType)
            } else if (serviceType == 4 || serviceType == 2 || serviceType == 3) {
                buildStopDetail(delivery, route.locationType)
            } else {
                DeliveryRouteItem()
            }
            // Stops of deliveries that are not yet ongoing get flagged when both lists are present
            if (isNoDeliveries && ongoingDeliveries?.contains(delivery) != true) {
                // A drop stop (locationType 2) of such a delivery is always compulsory. A pickup
                // stop is compulsory only when isNewDelivery finds no ongoing delivery with the
                // same remark or pickup address.
                stopItem.isInvalidRiderLocation = true
                stopItem.isCompulsory = route.locationType == 2 || isNewDelivery(delivery)
            }
            stopItem
        }?.let { OrderUtils.removeDuplicateOrders(it) } ?: emptyList()

        return AssignmentDetail(
            token = this.token,
            autoTakeEnabled = this.autoTakeEnabled,
            takeEndTime = this.takeEndTime,
            takeDuration = this.takeDuration?.toLong(),
            pushArriveTime = this.pushArriveTime,
            routeItems = toDeliveryItems(),
            overallUIInfo = buildSummary(),
            deliveryRoutes = stopItems,
            stackInfo = if (isNoDeliveries) {
                // Carries both counts only when both lists are non-empty. The new-delivery count
                // passes through as nullable, while the ongoing count falls back to 0.
                AssignmentDetail.StackInfo(
                    deliveries?.size,
                    ongoingDeliveries?.size ?: 0
                )
            } else null,
            assignmentType = this.assignType,
            faceVerificationTaskId = this.faceVerificationTaskID,
            faceVerificationExpiredTime = this.faceVerificationExpireTime?.parseLongOrNull(),
            pushSeqId = this.pushSeqId,
            pushSource = this.pushSource,
            isContinueAssignment = this.driverDeliveryOrder?.hasPreDriverDeliveryOrder() ?: false
        )
    }

    // Stop row for deliveries located by pickup address. Unlike buildStopInfo, the title and
    // detail are the same joined address string, and serviceType and sortIndex are copied from the
    // delivery.
    fun buildStopDetail(
        delivery: CommonDeliveryDTO?,
        locationType: Int?
    ): DeliveryRouteItem {
        return when (locationType) {
            1 -> {
                // The parts are joined as "address, district, city, state". A missing location
                // gives "".
                val address = delivery?.deliveryOrder?.pickupAddress?.location?.let {
                    "${it.address}, ${it.district}, ${it.city}, ${it.state}"
                } ?: ""

                val location = delivery?.deliveryOrder?.pickupAddress?.location?.let {
                    "${it.address}, ${it.district}, ${it.city}, ${it.state}"
                } ?: ""

                // Same lookup as buildStopInfo: the first route with the delivery's orderId and
                // this locationType, and a null distance when none matches.
                val distance = getEffectiveRoutes()
                    ?.filter {
                        it.deliveryOrderId == delivery?.deliveryOrder?.orderId &&
                                it.locationType == locationType
                    }
                    ?.firstOrNull()
                    ?.distance

                DeliveryRouteItem(
                    addressInfo = address,
                    addressDetail = location,
                    addressLabel = distance,
                    locationType = 1,
                    location = delivery?.deliveryOrder?.pickupAddress?.location,
                    serviceType = delivery?.serviceType,
                    sortIndex = delivery?.deliveryOrder?.sortIndex
                )
            }

            2 -> {
                val address = delivery?.deliveryOrder?.dropAddress?.location?.let {
                    "${it.address}, ${it.district}, ${it.city}, ${it.state}"
                } ?: ""

                val location = delivery?.deliveryOrder?.dropAddress?.location?.let {
                    "${it.address}, ${it.district}, ${it.city}, ${it.state}"
                } ?: ""

                val distance = getEffectiveRoutes()
                    ?.filter {
                        it.deliveryOrderId == delivery?.deliveryOrder?.orderId &&
                                it.locationType == locationType
                    }
                    ?.firstOrNull()
                    ?.distance

                DeliveryRouteItem(
                    addressInfo = address,
                    addressDetail = location,
                    addressLabel = distance,
                    locationType = 2,
                    serviceType = delivery?.serviceType,
                    sortIndex = delivery?.deliveryOrder?.sortIndex
                )
            }

            else -> DeliveryRouteItem()
        }
    }

    /**
     * Routes carried by the driver delivery order take precedence over the pushed routes.
     */
    fun getEffectiveRoutes(): List<RouteInfo>? {
        // The pushed routes are used only when driverDeliveryOrder or its routes are null. An
        // empty route list on the driver order still takes precedence and yields no stops.
        return driverDeliveryOrder?.routes ?: routes
    }

    // Empty when there are no incentives; otherwise the result of OrderUtils.filterPositiveIds on
    // the list.
    fun getIncentiveTypes(): List<Int> {
        return driverIncentives?.let { OrderUtils.filterPositiveIds(it) } ?: emptyList()
    }

    // One RouteItem per delivery, in list order; ongoingDeliveries are not included. Type 1 runs
    // from store to drop, types 2, 3 and 4 run from pickup address to drop, and any other type
    // gives an empty RouteItem. A null deliveries list gives an empty mutable list.
    fun toDeliveryItems(): List<RouteItem> {
        return deliveries?.map { delivery ->
            if (delivery.serviceType == 1) {
                RouteItem(
                    origin = delivery.deliveryOrder?.store?.location ?: Location2(),
                    destination = delivery.deliveryOrder?.dropAddress?.location ?: Location2(),
                    businessInfo = buildPickupInfo(delivery.deliveryOrder)
                )
            } else if (delivery.serviceType == 4 || delivery.serviceType == 2 || delivery.serviceType == 3) {
                RouteItem(
                    origin = delivery.deliveryOrder?.pickupAddress?.location ?: Location2(),
                    destination = delivery.deliveryOrder?.dropAddress?.location ?: Location2(),
                    businessInfo = buildDeliveryInfo(delivery)
                )
            } else {
                RouteItem()
            }
        }?.toMutableList() ?: mutableListOf()
    }
}
