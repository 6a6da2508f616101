/*
 * Wraps one optional phone number, mapped by Gson and read through getPhoneNumber.
 */
package api.model

import com.google.gson.annotations.SerializedName

class PhoneNumberRequest(
    @SerializedName("phoneNumber")
    private val phoneNumber: String? = null
) {
    fun getPhoneNumber(): String? {
        return phoneNumber
    }
}
