/*
 * Replaces the SDK DialogModule's helper with the nested DialogHelperImpl, whatever host is passed
 * in. showPopup is declared again with @ReactMethod and hands type, data and promise unchanged to
 * the parent implementation, which does the actual work through the helper supplied here.
 */
package com.dalveren.android.react.impl.module

import android.app.Activity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.ui.dialog.DialogHelper
import com.dalveren.react.sdk.bridge.modules.ui.dialog.DialogModule
import com.dalveren.react.sdk.bridge.protocol.PopupData
import com.dalveren.react.sdk.bridge.protocol.PopupResponse

/**
 * 覆盖 DialogModule 的 showPopup 方法
 */
class ReactDialogModule(reactContext: ReactApplicationContext) : DialogModule(reactContext) {

  /**
   * The host argument is not used, so every React host gets a fresh DialogHelperImpl.
   */
  override fun initHelper(host: IReactHost?): DialogHelper {
    return DialogHelperImpl()
  }

  @ReactMethod
  override fun showPopup(type: Int, data: String?, promise: Promise?) {
    super.showPopup(type, data, promise)
  }

  class DialogHelperImpl : DialogHelper() {
    override fun showDialog(activity: Activity, reactContext: ReactApplicationContext, type: Int, data: PopupData?, resolver: PromiseResolver<PopupResponse>?) {
    }
  }
}
