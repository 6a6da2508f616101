/*
 * Carries one pushed delivery assignment across Android Parcel boundaries. writeToParcel flattens
 * every field in a fixed order, and SingleSPXOrderCreator.createFromParcel reads them back in
 * exactly that order, so both methods must change together. A nullable number is stored as a
 * presence flag int (0 for null, 1 otherwise) followed by its value. Nested objects delegate to
 * their own writeToParcel and CREATOR, and the route list is stored as a count followed by its
 * items.
 */
package delivery.order

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import app.delivery.dto.Location2

/**
 * Every field has a default, so SingleSPXOrder() builds an empty order. The three var fields can
 * be reassigned after construction, and since they are constructor properties of a data class,
 * doing so changes equals and hashCode.
 */
data class SingleSPXOrder(
    val token: String? = null,
    val autoTakeEnabled: Int? = null,
    val takeEndTime: String? = null,
    val takeDuration: Long? = null,
    val pushArriveTime: String? = null,
    // 出发位置
    val originLocation: Location2 = Location2(),
    // 目的位置
    val destLocation: Location2 = Location2(),
    val businessInfo: BusinessInfo = BusinessInfo(),
    val overallUIInfo: OrderDetailData = OrderDetailData(),
    val deliveryUiInfoList: List<DeliveryRouteItem> = emptyList(),
    val assignmentType: Int? = null,
    // face scan
    val faceVerificationTaskId: String? = null,
    val faceVerificationExpiredTime: Long? = null,
    var pushSeqId: String? = null,
    var pushSource: Int? = null,
    // 是否由其他订单衍生的派单
    var isContinueAssignment: Boolean = false
) : Parcelable {

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(token)
            // A flag int precedes each nullable number because Parcel has no null for primitives;
            // autoTakeEnabled = 3 is written as 1, 3, and null is written as a lone 0.
            if (autoTakeEnabled == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(autoTakeEnabled)
            }
            writeString(takeEndTime)
            if (takeDuration == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(takeDuration)
            }
            writeString(pushArriveTime)
            // Nested objects write their own fields inline. The reader must call the matching
            // CREATOR at the same point, or every later field is read from the wrong position.
            originLocation.writeToParcel(this, flags)
            destLocation.writeToParcel(this, flags)
            businessInfo.writeToParcel(this, flags)
            overallUIInfo.writeToParcel(this, flags)

            // The count goes first so the reader knows how many items follow; an empty list writes
            // just 0.
            writeInt(deliveryUiInfoList.size)
            deliveryUiInfoList.forEach { it.writeToParcel(this, flags) }
            if (assignmentType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(assignmentType)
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
                // The !! is needed because pushSource is a var, so Kotlin cannot smart-cast it
                // after the null check.
                writeInt(pushSource!!)
            }
            // Stored as 1 or 0; the reader treats any nonzero int as true.
            writeInt(if (isContinueAssignment) 1 else 0)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<SingleSPXOrder> = SingleSPXOrderCreator()

        class SingleSPXOrderCreator : Parcelable.Creator<SingleSPXOrder> {
            @SuppressLint("Recycle")
            override fun createFromParcel(source: Parcel): SingleSPXOrder {
                return source.run {
                    SingleSPXOrder(
                        token = readString(),
                        autoTakeEnabled = if (readInt() == 0) {
                            // Each nullable field reads its flag int first and reads the value
                            // only when the flag is nonzero, mirroring writeToParcel.
                            null
                        } else {
                            readInt()
                        },
                        takeEndTime = readString(),
                        takeDuration = if (readInt() == 0) {
                            null
                        } else {
                            readLong()
                        },
                        pushArriveTime = readString(),
                        originLocation = Location2.CREATOR.createFromParcel(this),
                        destLocation = Location2.CREATOR.createFromParcel(this),
                        businessInfo = BusinessInfo.CREATOR.createFromParcel(this),
                        overallUIInfo = OrderDetailData.CREATOR.createFromParcel(this),
                        deliveryUiInfoList = let {
                            // Reads the count written by writeToParcel, then exactly that many
                            // items, into a new list.
                            val size = readInt()
                            val ret = mutableListOf<DeliveryRouteItem>()
                            repeat(size) {
                                ret.add(DeliveryRouteItem.CREATOR.createFromParcel(this))
                            }
                            ret
                        },
                        assignmentType = if (readInt() == 0) {
                            null
                        } else {
                            readInt()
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

            // The framework uses this to allocate arrays of this type; every slot starts as null.
            override fun newArray(size: Int): Array<out SingleSPXOrder?> {
                return arrayOfNulls(size)
            }
        }
    }
}
