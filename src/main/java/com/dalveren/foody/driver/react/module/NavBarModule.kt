/*
 * Two synchronous bridge methods report navigation bar state from NavBarUtils: the visible height,
 * converted with DensityUtils.toPixels against the application context, and a visibility flag.
 */
package com.dalveren.foody.driver.react.module

import app.AppContextHolder
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import display.DensityUtils
import app.device5.NavBarUtils

@XReactModule("NavBar")
class NavBarModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    /**
     * Blocking synchronous, so JavaScript receives the value as a direct return instead of through
     * a promise or callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getCurrentNavBarHeight(): Int {
        return DensityUtils.toPixels(
            AppContextHolder.getAppContext(),
            NavBarUtils.getVisibleNavBarHeight()
        )
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isNavBarShow(): Boolean {
        return NavBarUtils.navBarVisible
    }
}
