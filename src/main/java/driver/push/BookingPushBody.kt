/*
 * Gson-mapped booking push body that extends NoticeMessage. Each field defaults to an empty
 * string, so absent JSON keys leave "" rather than null.
 */
package driver.push

import message.model.NoticeMessage
import com.google.gson.annotations.SerializedName

@Suppress("MagicNumber")
data class BookingPushBody @JvmOverloads constructor(
    @SerializedName(value = "status")
    val status: String = "",
    @SerializedName(value = "id")
    val id: String = "",
    @SerializedName(value = "booking_code")
    val bookingCode: String = "",
    @SerializedName(value = "booking_type")
    val bookingType: String = "",
) : NoticeMessage()
