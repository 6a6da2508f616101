/*
 * Holds one unresponsive pickup record read from JSON by Gson through the snake_case names, and
 * passes it between Android components as a Parcelable. writeToParcel and the creator must keep
 * the same order: id, service type, the nullable reassign flag as a presence int and then a value
 * int, then pickup point name.
 */
package app.pickup

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class UnresponsivePickupInfo(
    @SerializedName("id")
    private val id: String,
    @SerializedName("service_type")
    private val serviceType: Int,
    @SerializedName("reassign_toggle_enabled")
    private val reassignToggleEnabled: Boolean?,
    @SerializedName("pickup_point_name")
    private var pickupPointName: String
) : Parcelable {

    fun getId(): String {
        return id
    }

    fun getPickupPointName(): String {
        return pickupPointName
    }

    fun getReassignToggleEnabled(): Boolean? {
        return reassignToggleEnabled
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getServiceType(): Int {
        return serviceType
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeInt(serviceType)

        // Presence flag first, then the value when present
        reassignToggleEnabled?.let {
            out.writeInt(1)
            // Example: true writes 1,1, false writes 1,0 and null writes only 0.
            out.writeInt(if (reassignToggleEnabled) 1 else 0)
        } ?: run { out.writeInt(0) }

        out.writeString(pickupPointName)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UnresponsivePickupInfo> = UnresponsivePickupInfoCreator()
    }

    class UnresponsivePickupInfoCreator : Parcelable.Creator<UnresponsivePickupInfo> {
        override fun createFromParcel(parcel: Parcel): UnresponsivePickupInfo {
            // Fields are read in write order, and the second flag int is read only when the
            // presence int is nonzero; a null string read here makes the String cast throw.
            return UnresponsivePickupInfo(
                parcel.readString() as String,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString() as String
            )
        }

        override fun newArray(size: Int): Array<UnresponsivePickupInfo?> {
            return arrayOfNulls(size)
        }
    }
}
