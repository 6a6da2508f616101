package app.biometrics

import com.google.gson.GsonBuilder
import yc.c_2

/**
 * scenario is 0x01, i.e. 1, unless the caller passes another value.
 */
class UserScenarioRequest(
    @c_2("userId")
    private val userId: Long,
    @c_2("scenario")
    private val scenario: Int = 0x01
) {
    fun toJson(): String {
        return GsonBuilder()
            .create()
            .toJson(this, UserScenarioRequest::class.java)
    }
}
