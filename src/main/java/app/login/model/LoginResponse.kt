package app.login.model

import app.json.SerializedName

/**
 * Carries only the numeric error code; no other response fields are mapped.
 */
data class LoginResponse(
    @SerializedName("error") private val error: Int
)
