/*
 * Parcelable, Gson-named list of matched pickups, passed as the reminder dialog's data.
 */
package app.pickup

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class UnresponsivePickupsInfo(
    @SerializedName("pickups") val pickups: List<UnresponsivePickupInfo>
) : Parcelable
