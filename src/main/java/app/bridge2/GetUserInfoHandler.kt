/*
 * Answers the web bridge's getUserInfo call by building a LoginUser from the user profile and the
 * token cache and sending it back as a UserInfoResponse. The fetches and the reply all happen
 * inside one coroutine.
 */
package app.bridge2

import android.content.Context
import api.model.LoginUser
import app.login.LoginRepository
import bridge.BaseBridgeHandler
import checkin.UserRepository
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GetUserInfoHandler(
    context: Context,
) : BaseBridgeHandler<Void, UserInfoResponse>(context, Void::class.java, UserInfoResponse::class.java) {

    override fun getMethodName(): String = "getUserInfo"

    override fun handle(data: Void?) {
        // The coroutine runs on the IO dispatcher, so both repository calls run off the calling
        // thread. The reply is sent only after both calls have returned.
        GlobalScope.launch(AppDispatchers.io()) {
            val response = UserRepository.fetchUserProfile()
            val tobToken = LoginRepository.getToBTokenCacheFromRemote()
            // The account id and the user id both take the token's userIdString, and the username
            // comes from the profile. UserInfoResponse's defaults then copy authToken, userId and
            // username out of this LoginUser.
            sendResponse(
                UserInfoResponse(
                    data = LoginUser.Builder().setAccountId(tobToken.userIdString).setUserId(tobToken.userIdString)
                        .setAuthToken(tobToken.tobToken).setUsername(response.profile.name).build(),
                )
            )
        }
    }
}
