/*
 * Gson response for getUserInfo. The token, userid and username fields default to the matching
 * values of data, so they are null when data is null. The remaining fields keep their defaults
 * unless a caller sets them.
 */
package app.bridge2

import api.model.LoginUser
import com.google.gson.annotations.SerializedName

class UserInfoResponse(
    @SerializedName("data") val data: LoginUser? = null,
    @SerializedName("error") val error: Int = 0,
    @SerializedName("errorMessage") val errorMessage: String? = null,
    @SerializedName("shopee_token") val shopeeToken: String? = data?.authToken,
    @SerializedName("userid") val userIdText: String? = data?.userId,
    @SerializedName("username") val username: String? = data?.username,
    @SerializedName("tobToken") val tobToken: String? = null,
    @SerializedName("clientId") val clientId: String? = null,
    @SerializedName("userId") val userIdNumber: Long? = null,
    @SerializedName("phone") val phone: String? = null,
)
