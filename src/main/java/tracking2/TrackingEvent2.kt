/*
 * Carries one tracked user action across Android Parcels: an optional time, optional behavior info
 * and a mandatory data string. writeToParcel and CREATOR must handle the fields in the same order,
 * with a presence flag before the nested info. equals and hashCode cover all three fields.
 * toString joins them into an ampersand-separated key=value string and drops the behavior fields
 * when the info is null or empty.
 */
package tracking2

import android.os.Parcel
import android.os.Parcelable

/**
 * Used to track the user's actions.
 *
 * @param time Time of the event.
 * @param behaviorInfo Scope and target of the user's action.
 * @param dataInfo The content of the event. Mandatory.
 */
class TrackingEvent2(val time: String?,
                     val behaviorInfo: UserBehaviorTrackingInfo?,
                     val dataInfo: String) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(time)
        // A 0/1 flag comes before the nested info so createFromParcel knows whether to read it;
        // the info's fields are then written inline rather than through writeParcelable.
        if (behaviorInfo == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            behaviorInfo.writeToParcel(dest, flags)
        }
        dest.writeString(dataInfo)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrackingEvent2) return false
        if (time != other.time) return false
        if (behaviorInfo != other.behaviorInfo) return false
        if (dataInfo != other.dataInfo) return false
        return true
    }

    /**
     * Null fields add 0, matching equals, which treats two null fields as equal.
     */
    override fun hashCode(): Int {
        var result = time?.hashCode() ?: 0
        result = 31 * result + (behaviorInfo?.hashCode() ?: 0)
        result = 31 * result + dataInfo.hashCode()
        return result
    }

    /**
     * For example, time "t", info with all fields empty and data "d" gives "time=t&data=d"; a null
     * field inside non-empty info prints as "null".
     */
    override fun toString(): String = if (behaviorInfo != null && !behaviorInfo.isEmpty()) {
        "time=$time&" +
                "pageType=${behaviorInfo.pageType}&" +
                "pageSection=${behaviorInfo.pageSection}&" +
                "targetType=${behaviorInfo.targetType}&" +
                "operation=${behaviorInfo.operation}&" +
                "data=$dataInfo"
    } else {
        "time=$time&data=$dataInfo"
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TrackingEvent2> {
            override fun createFromParcel(parcel: Parcel): TrackingEvent2 {
                // Reads in write order: time, flag, optional info, data; the !! holds because
                // dataInfo is non-null when written.
                return TrackingEvent2(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else UserBehaviorTrackingInfo.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<TrackingEvent2?> = arrayOfNulls(size)
        }
    }

}
