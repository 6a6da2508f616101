package api.model

import yc.c_2

/**
 * The number may be null, and the getter returns null when none was given.
 */
class PhoneNumberRequest(
    @c_2("phoneNumber")
    private val phoneNumber: String? = null
) {
    fun getPhoneNumber(): String? {
        return phoneNumber
    }
}
