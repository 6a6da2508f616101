/*
 * Serializes a user id and a scenario to JSON, the scenario defaulting to 0x01 when the caller
 * omits it.
 */
package app.biometrics

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

class UserScenarioRequest(
    @SerializedName("userId")
    private val userId: Long,
    @SerializedName("scenario")
    private val scenario: Int = 0x01
) {
    fun toJson(): String {
        return GsonBuilder()
            .create()
            .toJson(this, UserScenarioRequest::class.java)
    }
}
