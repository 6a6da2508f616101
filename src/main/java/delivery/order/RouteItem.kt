package delivery.order

import android.os.Parcel
import android.os.Parcelable
import app.delivery.dto.Location2

/**
 * One order of a multi-order assignment: its business data and where it starts and ends (callers
 * say originLocation or origin, destLocation or destination: one field each).
 */
class RouteItem(
    var businessInfo: BusinessInfo? = null,
    originLocation: Location2? = null,
    origin: Location2? = null,
    destLocation: Location2? = null,
    destination: Location2? = null,
) : Parcelable {
    var originLocation: Location2? = originLocation ?: origin
    var destLocation: Location2? = destLocation ?: destination

    val origin: Location2? get() = originLocation
    val destination: Location2? get() = destLocation

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(businessInfo, flags)
        parcel.writeParcelable(originLocation, flags)
        parcel.writeParcelable(destLocation, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RouteItem> {
            private val loader = RouteItem::class.java.classLoader

            override fun createFromParcel(parcel: Parcel) = RouteItem(
                businessInfo = parcel.readParcelable(loader),
                originLocation = parcel.readParcelable(loader),
                destLocation = parcel.readParcelable(loader),
            )

            override fun newArray(size: Int) = arrayOfNulls<RouteItem>(size)
        }
    }
}
