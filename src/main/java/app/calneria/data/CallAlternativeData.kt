package app.calneria.data

import com.google.gson.annotations.SerializedName

/**
 * Call alternative data
 *
 * Contains phone number information for alternative calling methods
 *
 * @property phoneCallNumber Phone number to call
 * @property receiverPhoneNumber Phone number of the receiver
 */
data class CallAlternativeData(
    @field:SerializedName("phoneCallNumber")
    val phoneCallNumber: String = "",
    
    @field:SerializedName("receiverPhoneNumber")
    val receiverPhoneNumber: String = ""
) {
    /**
     * Checks if both phone numbers are available
     */
    fun isComplete(): Boolean {
        // Whitespace-only numbers count as missing, so both numbers need visible characters.
        return phoneCallNumber.isNotBlank() && receiverPhoneNumber.isNotBlank()
    }
    
    /**
     * Checks if both phone numbers are blank
     */
    fun isEmpty(): Boolean {
        // With exactly one number set, both this and isComplete return false.
        return phoneCallNumber.isBlank() && receiverPhoneNumber.isBlank()
    }
}
