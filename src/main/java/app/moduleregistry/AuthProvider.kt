/*
 * Implements AuthService on top of LoginServiceHelper: login and logout both force a logout, login
 * also finishing the given activity from the forceLogout callback, and status checks return and
 * log the result of LoginServiceHelper.isLoggedIn.
 */
package app.moduleregistry

import android.app.Activity
import app.log.LoggerFacade
import app.login.LoginServiceHelper
import app.login.model.AuthCallback
import app.login.model.LoginRequest
import app.login.model.SessionInfo
import authbridge.AuthService

class AuthProvider : AuthService {
    override fun login(activity: Activity, request: LoginRequest) {
        // Passes force = true here, while logout relies on the defaults of forceLogout.
        LoginServiceHelper.forceLogout(force = true) {
            activity.finish()
        }
    }

    /**
     * Goes through checkLogin so that each status query is logged as well.
     */
    override fun isLogin(): Boolean {
        return checkLogin()
    }

    override fun logout() {
        LoggerFacade.info(TAG) {
            "logout"
        }

        LoginServiceHelper.forceLogout()
    }

    override fun checkSession(param: SessionInfo, callback: AuthCallback) {
    }

    override fun checkLogin(): Boolean {
        return LoginServiceHelper.isLoggedIn().also { isLogin ->
            LoggerFacade.info(TAG) {
                "getLoginStatus() >>> isLogin=$isLogin"
            }
        }
    }

    companion object {
        private const val TAG = "AuthProvider"
    }
}
