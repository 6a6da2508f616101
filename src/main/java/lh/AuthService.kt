package lh

import android.app.Activity
import app.login.model.LoginRequest

/** The login provider that ShareRequestHandler drives: one login at a time, which it can reset. */
interface AuthService {
    val isLoggedIn: Boolean

    val isLoginInProgress: Boolean

    fun login(activity: Activity, request: LoginRequest)

    fun reset()
}
