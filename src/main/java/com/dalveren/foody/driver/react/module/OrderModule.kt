/*
 * Registers a React module named "Order" whose bridge methods are kept as stubs. It builds a
 * MediaPickerHelper around the current activity when the base class asks for a helper. It ignores
 * activity results and new intents, and reports a name that setName can replace at runtime.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import app.mediapicker.MediaModuleHelper as MediaPickerHelper
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule

@XReactModule(OrderModule.MODULE_NAME)
class OrderModule(reactContext: ReactApplicationContext) :
    ReactBaseActivityResultModule<MediaPickerHelper>(reactContext) {
    /**
     * Set to MODULE_NAME by the init block at the end of the class; getName returns whatever
     * setName last stored.
     */
    private var moduleName: String
    override fun initHelper(host: IReactHost?): MediaPickerHelper {
        return MediaPickerHelper(currentActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
    }

    override fun onNewIntent(intent: Intent?) {
    }

    override fun getName(): String {
        return moduleName
    }

    override fun setName(name: String) {
        moduleName = name
    }

    /**
     * The body is empty, so the call does nothing on the native side while staying callable from
     * JavaScript.
     */
    @Deprecated("RN已经不再使用Native 小票上传模块，清理掉相关代码，保留空实现")
    @ReactMethod
    fun uploadReceipt(params: String, promise: Promise) {
    }

    @Deprecated("RN已经不再使用Native 小票上传模块，清理掉相关代码，保留空实现")
    @ReactMethod
    fun getUploadReceipt(params: String, promise: Promise) {
    }

    companion object {
        const val TAG = "OrderModule"
        const val MODULE_NAME = "Order"
    }

    init {
        moduleName = MODULE_NAME
    }
}
