package app.calneria.data

import yc.c_2

/**
 * Call alternative data
 *
 * Contains phone number information for alternative calling methods
 *
 * @property phoneCallNumber Phone number to call
 * @property receiverPhoneNumber Phone number of the receiver
 */
data class CallAlternativeData(
    @field:c_2("phoneCallNumber")
    val phoneCallNumber: String = "",
    
    @field:c_2("receiverPhoneNumber")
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
