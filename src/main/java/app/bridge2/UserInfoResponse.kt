package app.bridge2

import api.model.LoginUser

/**
 * shopeeToken, userIdText and username default to the matching fields of data, so all three are
 * null when data is null.
 */
class UserInfoResponse(
    @yc.c_2("data") val data: LoginUser? = null,
    @yc.c_2("error") val error: Int = 0,
    @yc.c_2("errorMessage") val errorMessage: String? = null,
    @yc.c_2("shopee_token") val shopeeToken: String? = data?.authToken,
    @yc.c_2("userid") val userIdText: String? = data?.userId,
    @yc.c_2("username") val username: String? = data?.username,
    @yc.c_2("tobToken") val tobToken: String? = null,
    @yc.c_2("clientId") val clientId: String? = null,
    @yc.c_2("userId") val userIdNumber: Long? = null,
    @yc.c_2("phone") val phone: String? = null,
)
