/*
 * Provides a React Native module that previews a file given by URL. previewFile checks the
 * reactTag, parses params into the aliased PreviewRequest type, requires a URL and passes the URL
 * and optional file name to PreviewHelper. PreviewHelper wraps a FileOpener that the injected
 * factory builds from the host's context, and forwards each preview to its open method. The
 * promise is answered in this class only on failure; any other outcome is left to the
 * DownloadCallback handed to the opener, which holds the resolver.
 */
package com.dalveren.addon.filepreview.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModule
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import app.download.DownloadCallback
import app.file.opener.FileOpener
import app.file.opener.FileOpener.PreviewProviderFactory
import security.SecurityModule.PreviewFileRequest as PreviewRequest
import bridge.BaseResponse2
import bridge.BridgeResult

/**
 * Handles call to RN native library "GAFilePreview"
 */
@ReactModule(name = RNFilePreviewModule.NAME)
internal class RNFilePreviewModule(reactContext: ReactApplicationContext, private val factory: PreviewProviderFactory) :
    ReactBaseModule<RNFilePreviewModule.PreviewHelper>(reactContext) {

    @ReactMethod
    fun previewFile(reactTag: Int, params: String?, promise: Promise) {
        if (!this.isMatchingReactTag(reactTag)) {
            return
        }
        val resolver = PromiseResolver<BridgeResult<BaseResponse2?>>(promise)
        try {
            val data = BaseResponse2.parse(params, PreviewRequest::class.java)
            val url = data?.url
            // A null here covers both a failed parse and a request without a URL, because of the
            // safe call; past this check data is smart-cast to non-null.
            if (url == null) {
                resolver.resolve(BridgeResult.error("Request object or URL is null"))
                return
            }
            // fileName may be null and is passed through unchanged to FileOpener.open.
            helper?.preview(url, data.fileName, PreviewResultCallback(resolver))
        } catch (e: Exception) {
            resolver.resolve(BridgeResult.error(e.message ?: ""))
        }
    }

    /**
     * The opener is built from the host's context, so it is created once per helper rather than
     * once per preview.
     */
    override fun initHelper(host: IReactHost): PreviewHelper {
        return PreviewHelper(factory.init(host.context))
    }

    class PreviewHelper(private val provider: FileOpener) : ReactBaseModuleHelper() {
        fun preview(url: String, fileName: String?, callback: DownloadCallback) {
            provider.open(url, fileName, callback)
        }
    }

    override fun getName(): String {
        return NAME
    }

    companion object {
        const val NAME = "GAFilePreview"
    }

    /**
     * Holds the resolver of the previewFile call it was created for, linking the opener's download
     * callbacks to that promise.
     */
    private class PreviewResultCallback(private val resolver: PromiseResolver<BridgeResult<BaseResponse2?>>) : DownloadCallback
}
