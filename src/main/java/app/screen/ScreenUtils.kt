/*
 * Measures the screen and decides whether a visible navigation bar takes height. getScreenHeight
 * reads both the app-area metrics and the full display metrics and asks hasNavigationBar. It
 * subtracts the system navigation_bar_height dimension only when a bar is judged present.
 * Detection first rules out Huawei, MIUI and Vivo settings that hide the bar, then compares the
 * two metrics.
 */
package app.screen

import android.content.Context
import android.os.Looper
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.Display
import app.appinfo.getWindowManagerFrom
import app.context4.AppContextHolder
import app.handler.AsyncHandler
import app.navmode.SystemPropertiesHelper
import com.dalveren.luban.base.logger.LLog

class ScreenUtils(val maxArea: Double = 144.0 * 72.0 * 8) {
    fun getNavigationBarHeight(context: Context): Int {
        val resources = context.resources
        // Looks up the framework dimension by name; getIdentifier yields 0 when it is absent,
        // which gives a height of 0.
        val resourceId = resources.getIdentifier(
            "navigation_bar_height",
            "dimen",
            "android"
        )
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun getScreenHeight(): Int {
        // Stays 0 when no context is held or when any step throws.
        var h = 0
        try {
            val context = AppContextHolder.getContext()
            if (context != null) {
                val windowManager = context.getWindowManagerFrom()
                val display: Display? = windowManager?.defaultDisplay

                // 获取屏幕信息
                val outMetrics = DisplayMetrics()
                // One set of metrics excludes system decorations and the other covers the whole
                // physical display; with a null display both stay zero.
                display?.getMetrics(outMetrics)
                val outRealMetrics = DisplayMetrics()
                display?.getRealMetrics(outRealMetrics)
                val navBarHeight = getNavigationBarHeight(context)
                // Example: a real height of 2400 with a 126 bar judged present returns 2274.
                h = if (hasNavigationBar(context, outRealMetrics, outMetrics, navBarHeight)) {
                    LLog.info("ScreenUtils", "has navigation Bar $navBarHeight")
                    // 有navbar
                    outRealMetrics.heightPixels - navBarHeight
                } else {
                    outRealMetrics.heightPixels
                }
            }
        } catch (e: Throwable) {
            // on failure the height stays 0
        }
        LLog.info("ScreenUtils", "get screen height $h")
        return h
    }

    fun getScreenWidth(): Int {
        // Throws when no context is held, because of the non-null assertion.
        return AppContextHolder.getContext()?.resources!!.displayMetrics.widthPixels
    }

    fun hasNavigationBar(
        context: Context,
        realDm: DisplayMetrics,
        dm: DisplayMetrics,
        navigationBarHeight: Int
    ): Boolean {
        if (navigationBarHeight == 0) return false // has no nav bar
        // A vendor setting that hides the bar or turns on gestures overrides the metric test.
        if ((SystemPropertiesHelper.isHuawei && isNavBarMinimal(context)) ||
            (SystemPropertiesHelper.isMiui && isForceFsgNavBar(context)) ||
            (SystemPropertiesHelper.isVivo && isGestureNavEnabled(context))
        ) return false // has hide nav bar

        return hasNavigationBarByMetrics(realDm, dm, navigationBarHeight)
    }

    private fun hasNavigationBarByMetrics(
        realDm: DisplayMetrics,
        dm: DisplayMetrics,
        navigationBarHeight: Int
    ): Boolean {
        val widthDiff = realDm.widthPixels - dm.widthPixels
        // Example: an app height of 2274 plus a 126 bar equals the real 2400, so the check passes;
        // an app height of 2330 gives 2456, which exceeds 2400, so it returns false.
        if (dm.heightPixels + navigationBarHeight > realDm.heightPixels) {
            // 如果高度有重叠了，就不判定有navbar
            return false
        }
        val heightDiff = realDm.heightPixels - dm.heightPixels
        // A gap in width alone also returns true.
        return widthDiff > 0 || heightDiff > 0
    }

    private fun isNavBarMinimal(context: Context): Boolean {
        // Reads with a default of 0, so a missing key means the bar is not minimized.
        return Settings.Global.getInt(
            context.contentResolver,
            "navigationbar_is_min",
            0
        ) != 0
    }

    fun isForceFsgNavBar(context: Context): Boolean {
        return Settings.Global.getInt(
            context.contentResolver,
            "force_fsg_nav_bar",
            0
        ) != 0
    }

    private fun isGestureNavEnabled(context: Context): Boolean {
        return Settings.Secure.getInt(
            context.contentResolver,
            "navigation_gesture_on",
            0
        ) != 0
    }

    companion object {
        /**
         * Created on first use and shared by every ScreenUtils instance.
         */
        val mainHandler by lazy {
            AsyncHandler(Looper.getMainLooper())
        }
    }
}
