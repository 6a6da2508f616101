/*
 * Holds the three shipping fee amounts as strings, just as they come from JSON, and passes them
 * between components as a Parcelable. Writing and reading both go in the order base, surge, then
 * dynamic surge. Reordering only one side would swap the fees when the object is read back.
 */
package app.delivery2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ShippingFeeItems(
    @SerializedName("shipping_base_fee")
    var shippingBaseFee: String? = null,

    @SerializedName("shipping_surge_fee")
    var shippingSurgeFee: String? = null,

    @SerializedName("shipping_surge_fee_dynamic")
    var shippingSurgeFeeDynamic: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun toString(): String {
        return "ShippingFeeItems(" +
                "shippingBaseFee=$shippingBaseFee, " +
                "shippingSurgeFee=$shippingSurgeFee, " +
                "shippingSurgeFeeDynamic=$shippingSurgeFeeDynamic)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcel.writeString accepts null, so these nullable strings need no presence flag, unlike
        // the Int fields in RouteInfo.
        out.writeString(shippingBaseFee)
        out.writeString(shippingSurgeFee)
        out.writeString(shippingSurgeFeeDynamic)
    }

    class ShippingFeeCreator: Parcelable.Creator<ShippingFeeItems> {
        override fun createFromParcel(source: Parcel): ShippingFeeItems {
            // The positional arguments follow the write order, so the first string read becomes
            // shippingBaseFee.
            return ShippingFeeItems(
                source.readString(),
                source.readString(),
                source.readString())
        }

        override fun newArray(size: Int): Array<ShippingFeeItems?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShippingFeeItems> = ShippingFeeCreator()
    }
}
