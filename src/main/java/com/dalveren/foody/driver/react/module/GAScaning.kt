/*
 * Registers a React Native module under the name GAScanning that does two jobs. generateBarcode
 * turns a JSON request into a barcode bitmap and resolves it as Base64 JPEG text, or as an empty
 * string when the input is unusable. scanning passes the current activity, the params and the
 * promise to a ScanModuleHelper that the base class obtains through initHelper. Activity results
 * are forwarded to that same helper. The module name can be replaced at runtime through setName.
 */
package com.dalveren.foody.driver.react.module

import android.content.Intent
import android.graphics.Bitmap
import android.util.Base64
import androidx.annotation.Keep
import app.log.LoggerFacade
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.foody.driver.react.module.helper.ScanModuleHelper
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import java.io.ByteArrayOutputStream
import app.device5.BarCodeUtils

@Keep
@XReactModule(GAScaning.MODULE_NAME)
class GAScaning(reactContext: ReactApplicationContext) :
    ReactBaseActivityResultModule<ScanModuleHelper>(reactContext) {

    companion object {
        const val MODULE_NAME = "GAScanning"
    }

    /**
     * Starts as MODULE_NAME. getName returns it and setName overwrites it.
     */
    private var moduleName: String = MODULE_NAME

    @ReactMethod
    fun generateBarcode(request: String, callback: Promise) {
        // A null parse result is answered with an empty string below.
        val param: BarcodeInfo? = GsonProvider.def()
            .safelyFromJson(
                request,
                object :
                    TypeToken<BarcodeInfo>() {}.type
            )
        if (param == null) {
            LoggerFacade.warn(MODULE_NAME) { "parameter is null" }
            callback.resolve("")
            return
        }
        // Missing width or height fields stay 0, so a request like {"content":"A1"} resolves with
        // "".
        if (param.width <= 0 || param.height <= 0) {
            LoggerFacade.warn(MODULE_NAME) { "width or height <= 0" }
            callback.resolve("")
            return
        }
        // The bitmap may be null, and bitmapToBase64 turns that into "".
        val bitmap = BarCodeUtils.createBarcodeBitmap(param.content, param.width, param.height)
        callback.resolve(bitmapToBase64(bitmap))
    }

    @ReactMethod
    fun scanning(params: String?, promise: Promise) {
        LoggerFacade.info(MODULE_NAME) {
            "scanning params=" + params
        }
        // The helper receives the promise, so it is settled by the helper and not here.
        helper?.startScan(currentActivity, params, promise)
    }

    override fun initHelper(host: IReactHost?): ScanModuleHelper {
        return ScanModuleHelper()
    }

    override fun getName(): String {
        return moduleName
    }

    override fun setName(name: String) {
        moduleName = name
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Passed on unchanged to the helper, and ignored when the helper is null.
        helper?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent?) {
    }

    /**
     * Encodes as JPEG at quality 100, and NO_WRAP keeps the Base64 text on one line. Any exception
     * is logged and "" is returned.
     */
    private fun bitmapToBase64(bitmap: Bitmap?): String {
        var result = ""
        if (bitmap == null) {
            return ""
        }
        try {
            val stream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
            val data = stream.toByteArray()
            result = Base64.encodeToString(data, Base64.NO_WRAP)
        } catch (e: Exception) {
            LoggerFacade.error(MODULE_NAME) {
                "bitmapToBase64() >>> $e"
            }
        }
        return result
    }

    /**
     * The default values let fields that are absent from the JSON come out as "" or 0.
     */
    data class BarcodeInfo(
        @SerializedName("content")
        val content: String = "",
        @SerializedName("width")
        val width: Int = 0,
        @SerializedName("height")
        val height: Int = 0,
    )
}
