/*
 * Exposes a React Native module named GAStatusBar that reports the status bar height as a constant
 * and lets JavaScript switch the status bar between dark and light styling. The height getter
 * prefers a value cached in preferences and falls back to measuring it, converts pixels to dp, and
 * reports 0 when immersive mode is unsupported. A style request is applied only when the current
 * activity is an IReactHost whose reactTag equals the tag sent from JavaScript. The change is
 * posted to the UI thread, and the promise is resolved through PromiseResolver with a
 * DataResponse: success, or an error with code 1.
 */
package com.dalveren.android.react.impl.module

import android.app.Activity
import app.log.LoggerFacade
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.react.module.BaseReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.protocol.DataResponse
import preference.PreferenceDelegate
import util.DensityUtils

class StatusBarModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {
    companion object {
        const val DARK = 0
        const val LIGHT = 1
        const val NAME = "GAStatusBar"
    }

    /**
     * Backed by the "status_bar_height" key in the "react_sp_config" preferences; the default -1
     * means no height has been cached yet.
     */
    private var statusBarHeightSp: Int by PreferenceDelegate("react_sp_config", "status_bar_height", -1)

    // Cached height when valid, otherwise measured; converted before handing it to RN.
    private val statusBarHeight: Int
        get() {
            return if (StatusBarHelper.supportsImmersive()) {
                val statusBarHeight = if (statusBarHeightSp != -1) {
                    statusBarHeightSp
                } else {
                    LoggerFacade.debug(NAME) { "Status bar height cache is invalid!" }
                    // The measured value is only used for this read and is not written back to the
                    // cache here.
                    StatusBarHelper.getStatusBarHeight()
                }
                logStatusBarHeight(statusBarHeight)
                // Both branches of the height lookup give pixels, so the conversion happens once,
                // after the choice.
                DensityUtils.pxToDp(statusBarHeight)
            } else {
                logStatusBarHeight(0)
                0
            }
        }

    @ReactMethod
    fun configureStatusBarStyle(tag: Int, style: Int, promise: Promise) {
        // The activity is read once, so the same instance is both tag-checked and styled.
        val activity = currentActivity
        LoggerFacade.debug(NAME) { "configureStatusBarStyle(), tag: $tag, style: $style" }
        // Each path resolves exactly once, and failures resolve with an error response instead of
        // rejecting the promise.
        PromiseResolver(promise).apply {
            if (!StatusBarHelper.supportsImmersive()) {
                resolve(
                    DataResponse.error(
                        1,
                        "Not support immersive"
                    )
                )
                // apply is inline, so this return leaves configureStatusBarStyle itself, not just
                // the lambda.
                return
            }
            // A request carrying another page's tag, or arriving while a non-IReactHost activity
            // is current, gets "current activity not match".
            if (activity is IReactHost && activity.reactTag == tag) {
                // Only DARK (0) and LIGHT (1) are accepted; a style of 2, for example, is logged
                // and answered with an error.
                when (style) {
                    DARK -> {
                        setDarkTheme(activity)
                        resolve(DataResponse.success())
                    }

                    LIGHT -> {
                        setLightTheme(activity)
                        resolve(DataResponse.success())
                    }

                    else -> {
                        "style: $style not support".let {
                            LoggerFacade.error(NAME) { it }
                            resolve(
                                DataResponse.error(
                                    1,
                                    it
                                )
                            )
                        }
                    }
                }
            } else {
                resolve(
                    DataResponse.error(
                        1,
                        "current activity not match"
                    )
                )
            }
        }
    }

    /**
     * The getter runs when React Native asks for constants, so the reported height is whatever the
     * cache or measurement gives at that moment.
     */
    override fun getConstants(): MutableMap<String, Int> =
        mutableMapOf("statusBarHeight" to statusBarHeight)

    private fun logStatusBarHeight(height: Int) {
        LoggerFacade.debug(NAME) {
            // The activity may be absent, in which case the log shows null for the class name.
            val activityClsName = reactApplicationContext.currentActivity?.javaClass?.name
            "Status bar height read by RN is $height by $activityClsName at ${System.currentTimeMillis()}"
        }
    }

    private fun setDarkTheme(activity: Activity) {
        // The promise is resolved right after this is scheduled, before the status bar has
        // actually changed.
        UiThreadUtil.runOnUiThread {
            StatusBarHelper.setDarkStatusBar(activity)
        }
    }

    private fun setLightTheme(activity: Activity) {
        UiThreadUtil.runOnUiThread {
            StatusBarHelper.setLightStatusBar(activity)
        }
    }

    override fun getName(): String = NAME
}
