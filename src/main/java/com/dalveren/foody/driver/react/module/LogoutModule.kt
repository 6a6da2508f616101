/*
 * Lets React Native JavaScript force a logout through LoginServiceHelper, passing needMarkOnline
 * through unchanged.
 */
package com.dalveren.foody.driver.react.module

import app.login.LoginServiceHelper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.log.LoggerFacade

@XReactModule("Logout")
class LogoutModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "LogoutModule"
    }

    @ReactMethod
    fun logout(needMarkOnline: Boolean, promise: Promise?) {

        LoggerFacade.i(TAG) { "Request to logout." }
        LoginServiceHelper.forceLogout(needMarkOnline = needMarkOnline)
        // Resolved with null as soon as forceLogout returns, and only when a promise was supplied.
        promise?.resolve(null)
    }
}
