/*
 * Holds one route entry that Gson reads from snake_case JSON keys, and carries it between Android
 * components as a Parcelable. writeToParcel and RouteCreator must use the same field order:
 * deliveryOrderId, locationType, distance, then orderId. If one side changes alone, the values
 * read back are misaligned.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RouteInfo(
    @SerializedName("delivery_order_id")
    var deliveryOrderId: String? = null,

    @SerializedName("location_type")
    var locationType: Int? = null,

    @SerializedName("distance")
    var distance: Int? = null,

    @SerializedName("order_id")
    var orderId: String? = null
): Parcelable {
    /**
     * The labels deliveryId and route_type differ from the property names, so logs will not match
     * the field names exactly.
     */
    override fun toString(): String {
        return "Route(" +
                "deliveryId=$deliveryOrderId, " +
                "route_type=$locationType, " +
                "distance=$distance, " +
                "orderId=$orderId" +
                ")"
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(deliveryOrderId)
        // A nullable Int is written as a flag and then the value. Null writes only 0, while 5
        // writes 1 and then 5, so the reader can tell null apart from zero.
        if (locationType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(locationType!!)
        }
        if (distance == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(distance!!)
        }
        out.writeString(orderId)
    }

    class RouteCreator: Parcelable.Creator<RouteInfo> {
        override fun createFromParcel(source: Parcel): RouteInfo {
            return RouteInfo(
                source.readString(),
                if (source.readInt() == 0) null else source.readInt(),
                if (source.readInt() == 0) null else source.readInt(),
                source.readString())
        }

        override fun newArray(size: Int): Array<RouteInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RouteInfo> = RouteCreator()
    }
}
