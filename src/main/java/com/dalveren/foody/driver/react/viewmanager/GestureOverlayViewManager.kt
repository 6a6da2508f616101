/*
 * Exposes an Android GestureOverlayView to React Native as a signature pad, with props for stroke
 * color, stroke width and size, plus two commands. "resign" clears the strokes. "signDone" copies
 * the pixels around the drawn path into a bitmap and can scale it down. It then writes a JPEG on a
 * worker coroutine into a lazily fetched signature cache and sends the file path to JS as
 * onSignCaptureSuccess. Any failure along that path is logged and sent to JS as onSignCaptureFail
 * with a generic reason.
 */
package com.dalveren.foody.driver.react.viewmanager

import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.common.FileUtils
import app.common.LazyFactory
import app.log.LoggerFacade

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.apm.filecache.service.clean.CleanStrategyBuilder
import com.dalveren.apm.filecache.service.clean.TriggerType
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager

import coroutines.AppDispatchers

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@ReactViewManager("GestureOverlayView")
class GestureOverlayViewManager : BaseViewManager<GestureOverlayView>() {

    /**
     * Fetched on first use, so the "signature" cache is only set up once a signature is saved; it
     * is built with a count-based clean strategy of 10 and an OBSERVE trigger.
     */
    private val mSignatureFile by LazyFactory.create {
        FileCacheService.fetch(
            "signature", true, null, CleanStrategyBuilder.count(
                TriggerType.OBSERVE,
                10
            )
        )
    }
    /**
     * PixelCopy delivers its result through this handler, so the capture callback runs on the main
     * thread before the work moves to a worker.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    @ReactProp(name = "gestureColor")
    fun setGestureColor(view: GestureOverlayView, colorStr: String) {
        // Color.parseColor throws on strings it cannot parse; the error is only logged and both
        // colors keep their previous values.
        try {
            Color.parseColor(colorStr).run {
                view.gestureColor = this
                // The same color is set for uncertain gestures, so a stroke looks the same whether
                // or not it counts as a gesture yet.
                view.uncertainGestureColor = this
            }
        } catch (throwable: Exception) {
            LoggerFacade.error(TAG) { "${throwable.message}" }
        }
    }

    @ReactProp(name = "gestureWidth")
    fun setGestureWidth(view: GestureOverlayView, width: Int) {
        view.gestureStrokeWidth = width.toFloat()
    }

    @ReactProp(name = "width")
    fun setWidth(view: GestureOverlayView, width: Int) {
        // When the view has no layout params this does nothing; reassigning the edited params
        // makes the view request a new layout.
        view.layoutParams?.run {
            this.width = width
            view.layoutParams = this
        }
    }

    @ReactProp(name = "height")
    fun setHeight(view: GestureOverlayView, height: Int) {
        view.layoutParams?.run {
            this.height = height
            view.layoutParams = this
        }
    }

    override fun createViewInstance(reactContext: ThemedReactContext): GestureOverlayView {
        return GestureOverlayView(reactContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundColor(Color.WHITE)
            // Fading is turned off and the fade offset is very large, so strokes stay on screen
            // until "resign" clears them.
            isFadeEnabled = false
            fadeOffset = 100000
            gestureColor = Color.BLACK
            // Multiple-stroke type with a tiny length threshold lets a signature be made of many
            // short strokes.
            gestureStrokeLengthThreshold = 0.1f
            gestureStrokeType = GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE
            orientation = GestureOverlayView.ORIENTATION_VERTICAL
            uncertainGestureColor = Color.BLACK
            
            // Empty listener; nothing is done in the callback.
            addOnGesturePerformedListener { _, _ -> }
        }
    }

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        // Each registrationName equals its event name, so JS listens through the
        // onSignCaptureSuccess and onSignCaptureFail props.
        return MapBuilder.of(
            EVENT_SIGN_CAPTURE_SUCCESS,
            MapBuilder.of("registrationName", EVENT_SIGN_CAPTURE_SUCCESS),
            EVENT_SIGN_CAPTURE_FAIL,
            MapBuilder.of("registrationName", EVENT_SIGN_CAPTURE_FAIL)
        )
    }

    override fun getCommandsMap(): MutableMap<String, Int> {
        return MapBuilder.of(
            COMMAND_RESIGN, COMMAND_ID_RESIGN,
            COMMAND_SIGN_DONE, COMMAND_ID_SIGN_DONE
        )
    }

    override fun receiveCommand(root: GestureOverlayView, commandId: String?, args: ReadableArray?) {
        // Command names not in the map are ignored; known names are turned into their numeric id
        // and handled by the overload below.
        getCommandsMap()[commandId]?.let {
            receiveCommand(root, it, args)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun receiveCommand(root: GestureOverlayView, commandId: Int, args: ReadableArray?) {
        when (commandId) {
            COMMAND_ID_RESIGN -> {
                resign(root)
            }
            COMMAND_ID_SIGN_DONE -> {
                signDone(root, args)
            }
        }
    }

    private fun resign(view: GestureOverlayView) {
        view.clear(false)
    }

    private fun signDone(view: GestureOverlayView, args: ReadableArray?): GestureOverlayView {

        // With no strokes drawn, only a fail event is sent and no capture is attempted.
        if (view.gesturePath.isEmpty) {
            reportErrorMsg(view, Exception("User didn't sign anything."))
            return view
        }

        var captureResolution: Double? = null

        // The optional scale factor is read only when exactly one argument is passed; otherwise,
        // or when reading it fails, the image keeps its captured size.
        if (args != null && args.size() == 1) {
            try {
                captureResolution = args.getDouble(0)
            } catch (exception: Exception) {
                LoggerFacade.error(TAG) { "${exception.message}" }
            }
        }

        // This catches errors thrown while starting the capture, such as a missing window. Errors
        // inside the worker block are reported by safelyRunOnWorkerThread. A failed PixelCopy is
        // reported inside getViewScreenShot.
        try {
            getViewScreenShot(view) { bitmap ->
                safelyRunOnWorkerThread(view) {
                    val resized = resize(bitmap, captureResolution)
                    val signFile = saveAsFile(resized)

                    if (signFile != null) {
                        submitPictureData(view, signFile)
                    } else {
                        reportErrorMsg(view, Throwable("Save file failed."))
                    }
                }
            }
        } catch (throwable: Throwable) {
            reportErrorMsg(view, throwable)
        }

        return view
    }

    /**
     * Report error and send as event for react-native to handle
     * @param view the [GestureOverlayView] instance
     * @param throwable the exception object
     */
    private fun reportErrorMsg(view: GestureOverlayView, throwable: Throwable) {
        // The real message only goes to the log; JS always gets ERROR_MSG under the "reason" key,
        // keyed to the view's id.
        LoggerFacade.error(TAG) { "${throwable.message}" }
        (view.context as? ThemedReactContext)?.apply {
            getJSModule(RCTEventEmitter::class.java).receiveEvent(
                view.id, EVENT_SIGN_CAPTURE_FAIL,
                Arguments.createMap().apply {
                    putString(ERROR_MESSAGE_KEY, ERROR_MSG)
                })
        }
    }

    /**
     * Get the screenshot of [GestureOverlayView]
     * @param view the [GestureOverlayView] instance
     */
    private fun getViewScreenShot(view: GestureOverlayView, callback: (Bitmap) -> Unit) {
        // Below API 26 the pixels come from the drawing cache, and the callback runs synchronously
        // before the cache is destroyed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            view.isDrawingCacheEnabled = true
            val pathRectF = RectF()
            view.gesturePath.computeBounds(pathRectF, false)

            val pathRect = Rect()
            pathRectF.roundOut(pathRect)

            // The path bounds are padded by half the stroke width so stroke edges are kept. For
            // example, stroke width 10 and path left 3 give 3 - 5 = -2, clamped to 0.
            val startOffsetX = (pathRect.left - (view.gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)

            val startOffsetY = (pathRect.top - (view.gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)

            // Width adds a full stroke width (half on each side) and is capped so the crop stays
            // inside the drawing cache from the chosen offset.
            val width = (pathRect.width() + view.gestureStrokeWidth.toInt()).coerceAtMost(view.drawingCache.width - startOffsetX)

            val height =
                (pathRect.height() + view.gestureStrokeWidth.toInt()).coerceAtMost(view.drawingCache.height - startOffsetY)

            val bitmap = Bitmap.createBitmap(view.drawingCache, startOffsetX, startOffsetY, width, height)
            callback(bitmap)
            view.destroyDrawingCache()
        } else {
            val viewRect = Rect()
            // PixelCopy needs the activity window; without one a RuntimeException goes back to
            // signDone's catch.
            val window = (view.context as? ThemedReactContext)?.currentActivity?.window
                ?: throw RuntimeException("Could not get windows from GestureOverlayView")
            // viewRect is the view's visible area in window coordinates, used to clamp the padded
            // path and to shift it into window space.
            view.getGlobalVisibleRect(viewRect)

            val pathRectF = RectF()
            view.gesturePath.computeBounds(pathRectF, false)

            val pathRect = Rect()
            pathRectF.roundOut(pathRect)

            pathRect.left = (pathRect.left - (view.gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
            pathRect.top = (pathRect.top - (view.gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
            pathRect.right = (pathRect.right + (view.gestureStrokeWidth / 2).toInt()).coerceAtMost(viewRect.width())
            pathRect.bottom = (pathRect.bottom + (view.gestureStrokeWidth / 2).toInt()).coerceAtMost(viewRect.height())

            // PixelCopy needs a destination bitmap up front. It is sized from the padded and
            // clamped source rect so the copy is not scaled.
            val bitmap = Bitmap.createBitmap(
                /* width = */ pathRect.width(),
                /* height = */ pathRect.height(),
                /* config = */ Bitmap.Config.ARGB_8888
            )

            // The source rect is the path rect moved by the view's position. For a view at top 200
            // and padded path (0,5,108,65), the copy reads (0,205,108,265) into a 108x60 bitmap.
            PixelCopy.request(
                window,
                Rect(
                    viewRect.left + pathRect.left,
                    viewRect.top + pathRect.top,
                    viewRect.left + pathRect.right,
                    viewRect.top + pathRect.bottom
                ),
                bitmap,
                { copyResult ->
                    if (copyResult != PixelCopy.SUCCESS) {
                        reportErrorMsg(view, Exception("Get screenshot fail, error code: $copyResult"))
                    } else {
                        callback(bitmap)
                    }
                },
                mainThreadHandler,
            )
        }
    }

    /**
     * Send image data to react-native
     * @param view the [GestureOverlayView] instance
     * @param filePath the image path as event data
     */
    private fun submitPictureData(view: GestureOverlayView, filePath: String) {
        LoggerFacade.info(TAG) { "Send image data $filePath" }

        (view.context as? ThemedReactContext)?.apply {
            getJSModule(RCTEventEmitter::class.java).receiveEvent(
                view.id, EVENT_SIGN_CAPTURE_SUCCESS,
                Arguments.createMap().apply {
                    putString(SUCCESS_SIGNATURE_URI, filePath)
                })
        }
    }

    /**
     * Resize the signature image to smaller file size
     * @param image the signature image
     * @param resolution ex: 0.5 means resize to half dimension
     */
    private fun resize(image: Bitmap, resolution: Double?): Bitmap {
        // Only factors in (0, 1] scale the image. Null, zero, negative or values above 1 return
        // the input unchanged. For example, 0.5 turns 400x200 into 200x100.
        if (null == resolution || resolution > 1 || resolution <= 0) {
            return image
        }

        var origin = true
        return try {
            Bitmap.createScaledBitmap(
                image,
                (image.width * resolution).toInt(),
                (image.height * resolution).toInt(),
                true
            ).apply {
                // The identity check covers a call that returns the input bitmap itself, so the
                // finally block does not recycle the bitmap being returned.
                origin = this === image
            }
        } catch (e: Exception) {
            LoggerFacade.error(TAG) { "${e.message}" }
            // On failure the original image is returned and origin stays true, so it is not
            // recycled.
            image
        } finally {
            // no recycle when we get the origin image that pass in
            if (!origin) {
                image.recycle()
            }
        }
    }

    private fun safelyRunOnWorkerThread(view: GestureOverlayView, block: () -> Unit) {
        ((view.context as? LifecycleOwner)?.lifecycleScope ?: GlobalScope).launch(AppDispatchers.worker()) {
            // Any exception from the block becomes a fail event instead of escaping the coroutine.
            runCatching { block() }.fold(
                onSuccess = { },
                onFailure = { reportErrorMsg(view, it) }
            )
        }
    }

    private fun saveAsFile(bitmap: Bitmap, format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG): String? {
        return runCatching {
            val cacheDirPath = mSignatureFile.path
            // The file name is the current time in milliseconds, so two saves in the same
            // millisecond get the same name.
            val fileName = "${System.currentTimeMillis()}" + ".jpg"
            LoggerFacade.info(TAG) { "saveAsFile() >>> tempFilePath: $fileName" }

            // The name is appended directly to the cache path string, with no separator added
            // here.
            val tempFilePath = cacheDirPath + fileName
            val imageFile = File(tempFilePath).also { FileUtils.createFile(it) }
            FileOutputStream(imageFile).use { fos ->
                bitmap.compress(format, 70, fos)
                fos.flush()
            }
            tempFilePath
        }.getOrElse {
            LoggerFacade.error(TAG) { "saveAsFile() >>> failed: $it" }
            null
        }
    }

    companion object {
        private const val TAG = "GestureOverlayViewManager"
        /**
         * The string names are what JS dispatches; getCommandsMap maps them to the numeric ids
         * that the when branch in receiveCommand matches.
         */
        private const val COMMAND_RESIGN = "resign"
        private const val COMMAND_ID_RESIGN = 1
        private const val COMMAND_SIGN_DONE = "signDone"
        private const val COMMAND_ID_SIGN_DONE = 2
        private const val EVENT_SIGN_CAPTURE_SUCCESS = "onSignCaptureSuccess"
        private const val EVENT_SIGN_CAPTURE_FAIL = "onSignCaptureFail"
        private const val SUCCESS_SIGNATURE_URI = "uri"
        private const val ERROR_MESSAGE_KEY = "reason"
        private const val ERROR_MSG = "System error"
    }

}
