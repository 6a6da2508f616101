package com.dalveren.luban.api.ui

import android.app.Activity
import android.content.Context
import app.debugui.DebugButtonItem

interface UIModuleApi {
    fun showFullLoadDetails(context: Context)
    fun showApmDetails(context: Context, obj: Any?)
    fun <T> getCache(key: String): T?
    fun saveCache(key: String, obj: Any)
    fun updateButton(buttonItem: DebugButtonItem)
    fun updateMsg(key: String, msg: String)
    fun updateStatus(key: String, Status: String)
    fun showDebugWindow(activity: Activity?, requirePermission: Boolean)
    fun hideDebugWindow()
}
