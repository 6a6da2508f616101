/*
 * Exposes a multipart POST to React Native under the module name "Http". The JSON string from JS
 * is parsed into MultiPartRequest, its url, parameters and files are checked, and each valid file
 * entry becomes a FormDataFileInfo. The request then runs on the IO dispatcher through the
 * INetworkService found by ServiceLoader. The Promise is rejected on each failure path or resolved
 * with the response body text.
 */
package com.dalveren.foody.driver.react.module

import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import json.fromJsonString
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.network.service.INetworkService
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import dispatch.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.zallario.FormDataFileInfo
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

@XReactModule("Http")
class HttpModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "HttpModule"
    }

    @ReactMethod
    fun doPostWithMultiPart(params: String, promise: Promise) {
        // A null parse result rejects with RequestParseException and returns before any network
        // work starts.
        val request =
            fromJsonString(Gsons.gson(), params, object : TypeToken<MultiPartRequest>() {}.type) as MultiPartRequest?
                ?: kotlin.run {
                    promise.reject(RequestParseException("Parse raw request failed"))
                    LoggerFacade.error(TAG) { "doPostWithMultiPart() >>> parse MultiPartRequest failed." }
                    return
                }
        val url =
            request.url ?: return promise.reject(IllegalArgumentException("Request.url or" + "Request.parameters field contains invalid parameters"))
        val parameters =
            request.parameters ?: return promise.reject(IllegalArgumentException("Request.url or" + "Request.parameters field contains invalid parameters"))
        // Entries that fail isInvalid are dropped rather than rejected, so an empty or fully
        // invalid list still goes ahead with no files; only a missing files field rejects. The
        // filter ensures the !! conversions below see non-blank values with a parseable media
        // type.
        val files = request.files?.filter { !isInvalid(it) }?.map {
            FormDataFileInfo(it.name!!, Uri.parse(it.filePath!!), it.mediaType!!.toMediaTypeOrNull()!!)
        } ?: run {
            promise.reject(IllegalArgumentException("Request.files field contains invalid parameters"))
            LoggerFacade.error(TAG) { "doPostWithMultiPart() >>> Request.files field contains invalid parameters." }
            return
        }
        LoggerFacade.debug(TAG) { "doPostWithMultiPart() >>> req: $request" }
        GlobalScope.launch(AppDispatchers.io()) {
            // A null here covers both a missing INetworkService and doPost returning null, and
            // both reject with TcpException.
            val response = ServiceLoader.getService(INetworkService::class.java)?.doPost(
                url,
                parameters,
                files
            )
            response ?: kotlin.run {
                promise.reject(TcpException("Tcp error"))
                LoggerFacade.error(TAG) { "doPostWithMultiPart() >>> doPost return null" }
                return@launch
            }
            // Reading the body can throw, so it is wrapped and the failure rejects the Promise. A
            // missing body resolves with an empty string.
            kotlin.runCatching {
                promise.resolve(response.body?.string() ?: "")
            }.onFailure {
                promise.reject(it)
            }
        }
    }

    /**
     * Returns true when any field is null or blank, or when the media type cannot be parsed. For
     * example, "image/png" passes, while "png" fails because it has no subtype.
     */
    private fun isInvalid(b: FormFileInfo): Boolean {
        if (b.name.isNullOrBlank()
            || b.filePath.isNullOrBlank()
            || b.mediaType.isNullOrBlank()
            || b.mediaType.toMediaTypeOrNull() == null
        ) {
            return true
        }
        return false
    }

    data class MultiPartRequest(
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("parameters")
        val parameters: HashMap<String, String>? = null,
        @SerializedName("files")
        val files: ArrayList<FormFileInfo>? = null,
    )

    data class FormFileInfo(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("file_path")
        val filePath: String? = null,
        @SerializedName("media_type")
        val mediaType: String? = null,
    )

    class TcpException(msg: String) : RuntimeException(msg)

    class RequestParseException(msg: String) : RuntimeException(msg)
}
