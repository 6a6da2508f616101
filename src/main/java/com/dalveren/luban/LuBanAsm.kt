package com.dalveren.luban

import android.app.Application
import android.content.Context
import app.luban.hook.LuBanDispatcher

/**
 * The launch hooks the Application calls around attachBaseContext and onCreate; each is handed
 * to the launch monitor. A null base context falls back to the application.
 */
object LuBanAsm {
    @JvmStatic
    fun onAppAttachStart(base: Context?, app: Application) = LuBanDispatcher.reportAppAttachStart(base ?: app, app)

    @JvmStatic
    fun onAppAttachEnd(base: Context?, app: Application) = LuBanDispatcher.reportAppAttachEnd(base ?: app, app)

    @JvmStatic
    fun onAppCreateStart(app: Application) = LuBanDispatcher.reportAppOnCreateStart(app)

    @JvmStatic
    fun onAppCreateEnd(app: Application) = LuBanDispatcher.reportAppOnCreateEnd(app)
}
