/*
 * Exposes a PDF viewer to React Native as the "PdfView" component. JS sends the "loadPdf" command
 * with a URL. The manager then downloads the bytes on an IO dispatcher through a network service
 * obtained from the service locator. It renders them on the main thread and answers with an
 * onLoadSuccess or onLoadFail direct event. The string-based receiveCommand turns a command name
 * into its numeric id and hands off to the numeric overload.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.graphics.Color
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.github.barteksc.pdfviewer.PDFView
import com.dalveren.android.network.service.INetworkService
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager
import dispatchers.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader

@ReactViewManager("PdfView")
class PdfViewManager : BaseViewManager<PDFView>() {

    companion object {
        private const val TAG = "PdfViewManager"

        private const val EVENT_NAME_ON_LOAD_SUCCESS = "onLoadSuccess"
        private const val EVENT_NAME_ON_LOAD_FAIL = "onLoadFail"

        private const val COMMAND_LOAD_PDF = "loadPdf"
        private const val COMMAND_ID_LOAD_PDF = 0
    }

    /**
     * Resolved once, on first use; if the locator returns null, every load ends with onLoadFail.
     */
    private val netService: INetworkService? by lazy {
        ServiceLoader.getService(INetworkService::class.java)
    }

    override fun getCommandsMap(): Map<String, Int> {
        return MapBuilder.of(
            COMMAND_LOAD_PDF, COMMAND_ID_LOAD_PDF
        )
    }

    /**
     * Each registrationName equals its event name, so JS receives the events through props named
     * onLoadSuccess and onLoadFail.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return MapBuilder.of(
            EVENT_NAME_ON_LOAD_SUCCESS, MapBuilder.of("registrationName", EVENT_NAME_ON_LOAD_SUCCESS),
            EVENT_NAME_ON_LOAD_FAIL, MapBuilder.of("registrationName", EVENT_NAME_ON_LOAD_FAIL),
        )
    }

    override fun createViewInstance(reactContext: ThemedReactContext): PDFView {
        // The view is created without an attribute set and stays white until a document is loaded.
        return PDFView(reactContext, null).also { pdfView -> pdfView.setBackgroundColor(Color.WHITE) }
    }

    @ReactProp(name = "height")
    fun setHeight(view: PDFView, height: Int) {
        // A view without layout params yet, for example one not added to a parent, silently
        // ignores this prop; assigning the params back makes Android request a new layout.
        val layoutParams = view.layoutParams
        if (layoutParams != null) {
            layoutParams.height = height
            view.layoutParams = layoutParams
        }
    }

    @ReactProp(name = "width")
    fun setWidth(view: PDFView, width: Int) {
        // Same rule as setHeight: the width is dropped when no layout params exist.
        val layoutParams = view.layoutParams
        if (layoutParams != null) {
            layoutParams.width = width
            view.layoutParams = layoutParams
        }
    }

    override fun receiveCommand(root: PDFView, commandId: Int, args: ReadableArray?) {
        LoggerFacade.debug(TAG) { "receive command : view = $root, commandId = $commandId, arg: $args" }
        when (commandId) {
            COMMAND_ID_LOAD_PDF -> {
                // A null args array, or an exception while reading index 0, gives a null url; that
                // case is only logged, and no fail event reaches JS.
                val url = try {
                    args?.getString(0)
                } catch (e: Exception) {
                    LoggerFacade.error(TAG) { "${e.message}" }
                    null
                }
                if (url == null) {
                    LoggerFacade.warn(TAG) { "Could not read url from args, fail to load pdf." }
                } else {
                    // The coroutine runs in GlobalScope, so it is not cancelled if the view goes
                    // away before the download ends.
                    GlobalScope.launch { loadPdf(root, url) }
                }
            }
        }
    }

    override fun receiveCommand(root: PDFView, commandId: String?, args: ReadableArray?) {
        LoggerFacade.debug(TAG) { "receive command : view = $root, commandId = $commandId, arg: $args" }
        // An unknown or null command name finds no id and is ignored; "loadPdf" maps to 0.
        getCommandsMap()[commandId]?.let { pid ->
            receiveCommand(root, pid, args)
        }
    }

    private suspend fun loadPdf(view: PDFView, url: String) {
        withContext(AppDispatchers.io()) {
            val reactContext = view.context
            // Events can only be sent through a ThemedReactContext, so without one the load stops
            // silently.
            if (reactContext !is ThemedReactContext) {
                return@withContext
            }

            // No network service, a null response and a failed request leave bytes null, which
            // ends with the fail event below.
            val response = netService?.doGet(url)
            // The failed response is closed here, while the successful branch below closes it
            // through use.
            val bytes = if (response == null || !response.isSuccessful) {
                LoggerFacade.warn(TAG) { "Request fail, code: ${response?.code}, msg: ${response?.message}" }
                response?.close()
                null
            } else {
                LoggerFacade.info(TAG) { "Request succeed, code: ${response.code}, msg: ${response.message}" }
                // An exception while reading the body becomes null bytes, which leads to the fail
                // event.
                response.use { runCatching { it.body?.bytes() }.getOrNull() }
            }
            // Rendering the view and emitting events happen on the main dispatcher.
            withContext(AppDispatchers.main()) {
                // An empty byte array is treated like missing bytes and falls through to the fail
                // event at the end.
                bytes
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { data ->
                        runCatching {
                            // Failures can show up two ways: through the library's onError
                            // callback, or as an exception thrown while the load is being set up,
                            // caught by runCatching. Both send onLoadFail.
                            view.fromBytes(data)
                                .onError { throwable ->
                                    LoggerFacade.error(TAG) { "Load pdf fail, $throwable" }
                                    reactContext.getJSModule(RCTEventEmitter::class.java)
                                        .receiveEvent(view.id, EVENT_NAME_ON_LOAD_FAIL, Arguments.createMap())
                                }
                                .onLoad { pageNum ->
                                    LoggerFacade.info(TAG) { "Load pdf success! page num: $pageNum" }
                                    reactContext.getJSModule(RCTEventEmitter::class.java)
                                        .receiveEvent(view.id, EVENT_NAME_ON_LOAD_SUCCESS, Arguments.createMap())
                                }
                                .spacing(8)
                                .load()
                        }.onFailure {
                            LoggerFacade.error(TAG) { "loadPdf(), failed: $it" }
                            // Same fail event as onError, so JS sees one outcome whichever path
                            // failed.
                            reactContext.getJSModule(RCTEventEmitter::class.java)
                                .receiveEvent(view.id, EVENT_NAME_ON_LOAD_FAIL, Arguments.createMap())
                        }
                    } ?: reactContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(view.id, EVENT_NAME_ON_LOAD_FAIL, Arguments.createMap())
            }
        }
    }
}
