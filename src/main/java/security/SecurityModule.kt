package security

import android.content.Context
import android.view.View
import app.file.opener.FileOpener
import bridge.BaseBridgeHandler
import bridge.BridgeResult
import com.dalveren.addon.filepreview.bridge.react.RNFilePreviewModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.google.gson.annotations.SerializedName

/**
 * The file preview module, for RN (the "GAFilePreview" package, [create]) and for web pages (the
 * bridge's "previewFile" handler, [attach]): both open a file's url with the opener [factory]
 * makes for the calling context.
 */
class SecurityModule(private val factory: FileOpener.PreviewProviderFactory) {

    fun create(): ReactPackage = object : ReactPackage {
        override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(RNFilePreviewModule(reactContext, factory))

        override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<View, ReactShadowNode<*>>> =
            emptyList()
    }

    /** The web bridge handlers of this module for a page in [context]. */
    fun attach(context: Context): Handlers = Handlers(context)

    inner class Handlers(private val context: Context) {
        fun build(): List<BaseBridgeHandler<*, *>> = listOf(PreviewFileHandler(context, factory))
    }

    /** A web page's request to preview a file: its url and, optionally, the name to show. */
    class PreviewFileRequest(
        @SerializedName("url") val url: String?,
        @SerializedName("fileName") val fileName: String?
    )

    /** "previewFile": opens the file; a request without url is answered with an error. */
    class PreviewFileHandler(context: Context, private val factory: FileOpener.PreviewProviderFactory) :
        BaseBridgeHandler<PreviewFileRequest, BridgeResult<*>>(
            context,
            PreviewFileRequest::class.java,
            BridgeResult::class.java
        ) {
        override fun getMethodName(): String = "previewFile"

        override fun handle(request: PreviewFileRequest?) {
            val url = request?.url
            if (url.isNullOrEmpty()) {
                sendResponse(BridgeResult.error("Request object or URL is null"))
                return
            }
            factory.init(context).open(url, request.fileName, null)
            sendResponse(BridgeResult.success())
        }
    }
}
