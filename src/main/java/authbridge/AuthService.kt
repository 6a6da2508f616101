package authbridge

import android.app.Activity
import app.login.model.AuthCallback
import app.login.model.LoginRequest
import app.login.model.SessionInfo

/** The app's login state as the auth bridge asks for it. */
interface AuthService {
    fun login(activity: Activity, request: LoginRequest)

    fun isLogin(): Boolean

    fun logout()

    fun checkSession(param: SessionInfo, callback: AuthCallback)

    fun checkLogin(): Boolean
}
