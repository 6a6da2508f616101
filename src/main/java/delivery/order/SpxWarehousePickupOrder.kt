/*
 * Holds a warehouse pickup assignment, moves it across Android Parcel boundaries, and builds it
 * from a MultiAssignmentPushProtocol push. fromOrder copies the timing, face-verification and push
 * fields, packs order identity into a BusinessInfo, adds a warehouse tag, and derives pickup and
 * drop-off display rows from the push's pickupOrder. writeToParcel and
 * SpxWarehousePickupOrderCreator.createFromParcel share one field order. Nullable numbers and
 * nullable nested objects each get a 0/1 presence flag, while strings and non-null nested objects
 * are written directly, so any field change must be made in both methods at the same position.
 */
package delivery.order

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.AppContextHolder
import app.delivery2.MultiAssignmentPushProtocol
import app.delivery2.PickupOrder
import app.device5.parseLongOrNull
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.order.OrderConst.LabelTypeKey

/**
 * businessInfo and overallUIInfo always exist, so they are parcelled without a flag. pickupOrder
 * and both route rows may be null, so each is preceded by a flag.
 */
data class SpxWarehousePickupOrder(
    val takeEndTime: String? = null,
    val takeDuration: Long? = null,
    val pushArriveTime: String? = null,
    val businessInfo: BusinessInfo = BusinessInfo(),
    val overallUIInfo: OrderDetailData = OrderDetailData(),
    val assignmentType: Int? = null,
    val pickupOrder: PickupOrder? = null,
    val pickUpUIInfo: DeliveryRouteItem? = null,
    val dropInfo: DeliveryRouteItem? = null,
    // face scan
    val faceVerificationTaskId: String? = null,
    val faceVerificationExpiredTime: Long? = null,
    var pushSeqId: String? = null,
    var pushSource: Int? = null,
    // 是否由其他订单衍生的派单
    var isContinueAssignment: Boolean = false
) : Parcelable {

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(takeEndTime)
            // Same flag-then-value layout as the other nullable numbers; takeDuration = 90 is
            // written as 1, 90, and null as a lone 0.
            if (takeDuration == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(takeDuration)
            }
            writeString(pushArriveTime)
            businessInfo.writeToParcel(this, flags)
            overallUIInfo.writeToParcel(this, flags)
            if (assignmentType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(assignmentType)
            }
            // With pickupOrder null, only a 0 is written, and the reader then skips
            // PickupOrder.CREATOR entirely.
            if (pickupOrder == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // dest and this are the same Parcel inside run, so the nested object's fields
                // follow directly after its flag.
                pickupOrder.writeToParcel(dest, flags)
            }
            if (pickUpUIInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                pickUpUIInfo.writeToParcel(dest, flags)
            }
            if (dropInfo == null) {
                writeInt(0)
            } else {
                writeInt(1)
                dropInfo.writeToParcel(dest, flags)
            }

            writeString(faceVerificationTaskId)
            if (faceVerificationExpiredTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(faceVerificationExpiredTime)
            }
            writeString(pushSeqId)
            if (pushSource == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // pushSource is a var, so the null check does not smart-cast it and !! is
                // required.
                writeInt(pushSource!!)
            }
            // Written as 1 or 0, and read back as true for any nonzero value.
            writeInt(if (isContinueAssignment) 1 else 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SpxWarehousePickupOrder> = SpxWarehousePickupOrderCreator()

        /**
         * Extension on the push protocol, callable wherever this companion's members are in scope.
         * Nullable source values stay null unless orEmpty or ?: false supplies a default. With no
         * driverDeliveryOrder, orderId becomes an empty string and isContinueAssignment becomes
         * false.
         */
        fun MultiAssignmentPushProtocol.fromOrder(): SpxWarehousePickupOrder {
            // Read once into a local so the same pickupOrder feeds the stored field and both route
            // rows.
            val pickupOrder = this.pickupOrder
            // takeDuration is converted to Long, and null stays null. token and autoTakeEnabled
            // are kept only inside businessInfo. The value 5 for shippingType is set on
            // businessInfo and on both rows. The tag pairs the label enum's ordinal with text read
            // through the app-wide context. The pickup subtitle joins the location's district,
            // city and state, so "X", "Y", "Z" give "X, Y, Z", and a missing location gives an
            // empty subtitle. distance comes from the first route, or null when there are no
            // routes.
            return SpxWarehousePickupOrder(
                takeEndTime = this.takeEndTime,
                takeDuration = this.takeDuration?.toLong(),
                pushArriveTime = this.pushArriveTime,
                businessInfo = BusinessInfo(
                    shippingType = 5,
                    autoTakeEnabled = this.autoTakeEnabled,
                    orderId = this.driverDeliveryOrder?.id.orEmpty(),
                    token = this.token,
                    assignId = this.assignmentId,
                    preDriverDeliveryOrderId = this.driverDeliveryOrder?.preDriverDeliveryOrderId
                ),
                overallUIInfo = OrderDetailData(
                    tags = listOf(
                        LabelTypeKey.SERVICE_TYPE_WAREHOUSE.ordinal to
                            AppContextHolder.appContext.resources.getString(R.string.order_label_warehouse)
                    )
                ),
                assignmentType = this.assignType,
                pickupOrder = pickupOrder,
                pickUpUIInfo = DeliveryRouteItem(
                    title = pickupOrder?.pickupAddress?.location?.address.orEmpty(),
                    subTitle = pickupOrder?.pickupAddress?.location?.let {
                        "${it.district}, ${it.city}, ${it.state}"
                    }.orEmpty(),
                    distance = this.routes?.firstOrNull()?.distance,
                    shippingType = 5
                ),
                dropInfo = DeliveryRouteItem(
                    title = pickupOrder?.dropoffZoneName.orEmpty(),
                    shippingType = 5
                ),
                faceVerificationTaskId = this.faceVerificationTaskID,
                faceVerificationExpiredTime = this.faceVerificationExpireTime?.parseLongOrNull(),
                pushSeqId = this.pushSeqId,
                pushSource = this.pushSource,
                isContinueAssignment = this.driverDeliveryOrder?.hasPreDriverDeliveryOrder() ?: false
            )
        }

        class SpxWarehousePickupOrderCreator : Parcelable.Creator<SpxWarehousePickupOrder> {
            @SuppressLint("Recycle")
            override fun createFromParcel(source: Parcel): SpxWarehousePickupOrder {
                return source.run {
                    SpxWarehousePickupOrder(
                        takeEndTime = readString(),
                        takeDuration = if (readInt() == 0) {
                            null
                        } else {
                            readLong()
                        },
                        pushArriveTime = readString(),
                        businessInfo = BusinessInfo.CREATOR.createFromParcel(this),
                        overallUIInfo = OrderDetailData.CREATOR.createFromParcel(this),
                        assignmentType = if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        pickupOrder = if (readInt() == 0) {
                            // Reads the flag and calls PickupOrder.CREATOR only when the flag is
                            // nonzero, so it consumes the nested fields exactly when they were
                            // written.
                            null
                        } else {
                            PickupOrder.CREATOR.createFromParcel(this)
                        },
                        pickUpUIInfo = if (readInt() == 0) {
                            // Both route rows use DeliveryRouteItem.CREATOR, each behind its own
                            // flag, in the order pickup first, then drop.
                            null
                        } else {
                            DeliveryRouteItem.CREATOR.createFromParcel(this)
                        },
                        dropInfo = if (readInt() == 0) {
                            null
                        } else {
                            DeliveryRouteItem.CREATOR.createFromParcel(this)
                        },
                        faceVerificationTaskId = readString(),
                        faceVerificationExpiredTime = if (readInt() == 0) {
                            null
                        } else {
                            readLong()
                        },
                        pushSeqId = readString(),
                        pushSource = if (readInt() == 0) {
                            null
                        } else {
                            readInt()
                        },
                        isContinueAssignment = readInt() != 0
                    )
                }
            }

            /**
             * The framework uses this to allocate arrays of this type; every slot starts as null.
             */
            override fun newArray(size: Int): Array<out SpxWarehousePickupOrder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
