/*
 * Passes badge counts between JavaScript and the app's BadgeManager. setAvatarBadgeInfo posts a
 * new count to the manager's LiveData. getBadgeInfo parses a JSON request, reads the current count
 * from the manager's value source for the home badge only, and resolves the promise with a JSON
 * BadgeResult. getConstants exposes the home badge name so JavaScript can send the exact string
 * that getBadgeInfo matches.
 */
package com.dalveren.foody.driver.react.module

import androidx.annotation.Keep
import api.model.BadgeInfo
import app.badge.BadgeManager
import badge.BadgeInfo as BadgeState
import json.fromJsonString
import json.toJsonString
import app.log.LoggerFacade
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule

@XReactModule("Badge")
class BadgeModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        const val TAG = "BadgeModule"

        const val HOME_BADGE = "home_badge"

        /**
         * The key under which JavaScript sees the HOME_BADGE value.
         */
        private const val KEY_HOME_BADGE = "HOME_BADGE"
    }

    @Keep
    data class BadgeResult(val badgeName: String = "", val count: Int = 0)

    override fun getConstants(): Map<String, Any> {
        val constants: MutableMap<String, Any> = HashMap()
        constants[KEY_HOME_BADGE] = HOME_BADGE
        return constants
    }

    @ReactMethod
    fun setAvatarBadgeInfo(count: Int) {
        // postValue delivers the value to observers later on the main thread, so this method may
        // be called from any thread.
        BadgeManager.getInstance().liveData.postValue(BadgeState(count))
    }

    @ReactMethod
    fun getBadgeInfo(params: String, promise: Promise) {
        val badgeInfo = Gsons.getDefault().fromJsonString(params, BadgeInfo::class.java)
        // A null result means the params could not be parsed, so the promise is rejected and not
        // resolved.
        if (badgeInfo == null) {
            LoggerFacade.error(TAG) { "get badge info failed because params is invalid. params = $params." }

            promise.reject(IllegalArgumentException("get badge info failed because params is invalid."))
            return
        }

        // For example, {"badgeName":"home_badge"} sent before any count has been set gives a count
        // of 0.
        val badgeCount = when (badgeInfo.badgeName) {
            HOME_BADGE -> {
                (BadgeManager.valueSource.liveData.value as BadgeState?)?.count
                    ?: 0
            }
            else -> {
                // Unknown badge names resolve with null rather than rejecting the promise.
                promise.resolve(null)
                return
            }
        }

        // The result goes back as a JSON string, not as a native map.
        promise.resolve(
            BadgeResult(
                badgeName = badgeInfo.badgeName,
                count = badgeCount,
            ).toJsonString()
        )
    }
}
