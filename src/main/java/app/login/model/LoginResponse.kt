/*
 * Gson-mapped login result that holds only the integer error field.
 */
package app.login.model

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("error") private val error: Int
)
