package com.dalveren.android.foody.kit.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.WindowManager
import androidx.core.view.WindowCompat
import app.AppContextHolder
import app.util.DensityUtils

/**
 * Status bar helper: a transparent status bar that the content draws under, with light or dark icons.
 */
object StatusBarHelper {

    enum class MODE { LIGHT, DARK }

    @JvmStatic
    val instance: StatusBarHelper get() = this

    /** Light icons on a dark bar need API 23 for the icon colour to follow the mode. */
    @JvmStatic
    fun supportsImmersive(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    fun supportsImmersion(): Boolean = supportsImmersive()

    @JvmStatic
    fun isImmersive(): Boolean = supportsImmersive()

    @JvmStatic
    fun isTranslucentSupported(): Boolean = supportsImmersive()

    /** True where setStatusBarMode makes the bar transparent, so content starts under it. */
    @JvmStatic
    fun isTranslucentStatusBar(): Boolean = supportsImmersive()

    @JvmStatic
    fun isStatusBarTranslucent(): Boolean = isTranslucentStatusBar()

    @JvmStatic
    fun r(): Boolean = isTranslucentStatusBar()

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = DensityUtils.getStatusBarHeight(context ?: AppContextHolder.getContext())

    @JvmStatic
    fun getStatusBarHeight(): Int = getStatusBarHeight(AppContextHolder.getContext())

    @JvmStatic
    fun h(): Int = getStatusBarHeight()

    /** Makes the status bar transparent (where supported) with dark icons for LIGHT, light icons for DARK. */
    @JvmStatic
    fun setStatusBarMode(activity: Activity, mode: MODE) {
        if (!supportsImmersive()) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = mode == MODE.LIGHT
    }

    @JvmStatic
    fun setMode(activity: Activity, mode: MODE) = setStatusBarMode(activity, mode)

    @JvmStatic
    fun withTranslucentStatusBar(activity: Activity, mode: MODE) = setStatusBarMode(activity, mode)

    @JvmStatic
    fun setLightStatusBar(activity: Activity) = setStatusBarMode(activity, MODE.LIGHT)

    @JvmStatic
    fun setDarkStatusBar(activity: Activity) = setStatusBarMode(activity, MODE.DARK)

    @JvmStatic
    fun setupStatusBar(activity: Activity) = setStatusBarMode(activity, MODE.LIGHT)
}
