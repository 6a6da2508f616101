/*
 * A signature pad that keeps drawn strokes on screen and exports the area around them as a Bitmap.
 * exportBitmap rejects an empty path, then captureBitmap suspends until a crop is produced, either
 * from the drawing cache before API 26 or through PixelCopy of the window on API 26 and later, and
 * scaleBitmap optionally shrinks it. Emptiness is published through signatureEmpty; clearSignature
 * sets it true, and emptyData is internal so other code in the module can update it.
 */
package com.dalveren.foody.driver.ui

import android.content.Context
import android.gesture.Gesture
import android.gesture.GestureOverlayView
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.PixelCopy
import android.view.Window
import androidx.annotation.RequiresApi
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import common.findActivity
import dialog.GestureListener
import log.AppLogger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class SignaturePadView(context: Context, attrs: AttributeSet, defStyle: Int) :
    GestureOverlayView(context, attrs, defStyle) {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Seeded from the path's state when the view is constructed.
     */
    internal val emptyData = MutableLiveData(gesturePath.isEmpty)
    val signatureEmpty: LiveData<Boolean> = emptyData

    private val gestureListener = GestureListener(this)

    init {
        setupGestureView()
    }

    /**
     * Gesture-performed events are routed here and ignored.
     */
    fun onGesturePerformed(overlay: GestureOverlayView?, gesture: Gesture?) {}

    fun clearSignature() {
        clear(false)
        // postValue lets this run from any thread; observers see true only once the main thread
        // dispatches it.
        emptyData.postValue(true)
    }

    suspend fun captureBitmap(): Bitmap {
        return suspendCancellableCoroutine { cont ->
            // PixelCopy is only available from API 26; older devices use the drawing cache
            if (Build.VERSION.SDK_INT < 26) {
                captureDrawingCache(cont)
            } else {
                captureWindow(cont)
            }
        }
    }

    fun setupGestureView() {
        setFadeEnabled(false)
        // With fading disabled, a 100000 ms fade offset keeps finished strokes visible instead of
        // clearing them.
        fadeOffset = 100000
        // A tiny length threshold lets very short strokes, such as dots, count as gestures.
        gestureStrokeLengthThreshold = 0.1f
        addOnGesturePerformedListener { overlay, gesture ->
            onGesturePerformed(overlay, gesture)
        }
        addOnGestureListener(gestureListener)
        // Multiple-stroke mode lets one signature span several pen lifts.
        gestureStrokeType = GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE
    }

    private fun scaleBitmap(bitmap: Bitmap, scale: Double?): Bitmap {
        // Only shrinking is done: null, zero, negative or above-1.0 scales return the input
        // unchanged; 400x200 at 0.5 becomes 200x100.
        if (scale == null || scale > 1.0 || scale <= 0.0) return bitmap

        var shouldRecycle = true
        try {
            return Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * scale).toInt(),
                (bitmap.height * scale).toInt(),
                true
            ).also {
                // createScaledBitmap can return the same instance, which must not be recycled; on
                // an exception the flag stays true, so the source is recycled before rethrowing.
                shouldRecycle = it != bitmap
            }
        } catch (e: Exception) {
            AppLogger.error(TAG, ExceptionMessage(e))
            throw e
        } finally {
            if (shouldRecycle) {
                bitmap.recycle()
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun captureDrawingCache(cont: CancellableContinuation<Bitmap>) {
        isDrawingCacheEnabled = true
        val f = RectF()
        gesturePath.computeBounds(f, false)
        val r = Rect()
        f.roundOut(r)
        // Path bounds follow stroke centerlines, so half the stroke width is subtracted to include
        // stroke edges: left 10 with width 12 gives startX 4, never below 0.
        val startX = (r.left - (gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
        val startY = (r.top - (gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
        // Adds the full stroke width, half per side, clamped so the crop cannot extend past the
        // cache's edge from startX.
        val capturedWidth =
            (r.width() + gestureStrokeWidth.toInt()).coerceAtMost(drawingCache.width - startX)
        val capturedHeight =
            (r.height() + gestureStrokeWidth.toInt()).coerceAtMost(drawingCache.height - startY)
        val bitmap = Bitmap.createBitmap(
            drawingCache,
            startX,
            startY,
            capturedWidth,
            capturedHeight
        )
        // The continuation is resumed before the cache is destroyed.
        cont.resume(bitmap)
        destroyDrawingCache()
    }

    @RequiresApi(26)
    private fun captureWindow(cont: CancellableContinuation<Bitmap>) {
        val viewOffset = Rect()
        // PixelCopy needs an Activity window; without one the coroutine fails with an exception.
        val window = context.findActivity()?.window
        if (window == null) {
            cont.resumeWithException(RuntimeException("Could not get windows from GestureOverlayView"))
            return
        }

        // The visible rect in window coordinates supplies both the clamp size below and the window
        // offset used in requestPixelCopy.
        getGlobalVisibleRect(viewOffset)
        val gestureBitmapLocation = RectF().also {
            gesturePath.computeBounds(it, false)
        }.let { gestureLocation ->
            Rect().also { r ->
                gestureLocation.roundOut(r)
            }
        }
        // Same half-stroke padding as the drawing-cache path, clamped to the visible size.
        gestureBitmapLocation.apply {
            left = (left - (gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
            top = (top - (gestureStrokeWidth / 2).toInt()).coerceAtLeast(0)
            right = (right + (gestureStrokeWidth / 2).toInt()).coerceAtMost(viewOffset.width())
            bottom = (bottom + (gestureStrokeWidth / 2).toInt()).coerceAtMost(viewOffset.height())
        }
        // The destination bitmap matches the padded source rect, so the copy is not scaled.
        val bitmap = Bitmap.createBitmap(
            gestureBitmapLocation.width(),
            gestureBitmapLocation.height(),
            Bitmap.Config.ARGB_4444
        )
        requestPixelCopy(cont, window, viewOffset, gestureBitmapLocation, bitmap)
    }

    @WorkerThread
    suspend fun exportBitmap(scale: Double): Bitmap? {
        // An empty path returns null without capturing, avoiding zero-size crops.
        if (gesturePath.isEmpty) {
            AppLogger.debug(TAG, EmptySignatureMessage)
            return null
        }
        val bitmap = captureBitmap()
        return scaleBitmap(bitmap, scale)
    }

    @RequiresApi(26)
    private fun requestPixelCopy(
        cont: CancellableContinuation<Bitmap>,
        window: Window,
        viewOffset: Rect,
        gestureBitmapLocation: Rect,
        bitmap: Bitmap
    ) {
        val left = viewOffset.left
        val top = viewOffset.top
        // Shifts the view-local crop into window coordinates: a view at (0,300) with crop left 20
        // top 40 starts at (20,340).
        val capturePosition = Rect(
            left + gestureBitmapLocation.left,
            top + gestureBitmapLocation.top,
            left + gestureBitmapLocation.right,
            top + gestureBitmapLocation.bottom
        )

        // The callback runs on mainHandler, so the continuation resumes on the main thread.
        PixelCopy.request(
            window,
            capturePosition,
            bitmap,
            { copyResult: Int ->
                onPixelCopyFinished(cont, bitmap, copyResult)
            },
            mainHandler
        )
    }

    private fun onPixelCopyFinished(
        cont: CancellableContinuation<Bitmap>,
        bitmap: Bitmap,
        copyResult: Int
    ) {
        // Any code other than SUCCESS fails the coroutine, carrying the code in the message.
        if (copyResult != PixelCopy.SUCCESS) {
            cont.resumeWithException(RuntimeException("Get screenshot fail, error code: $copyResult"))
        } else {
            cont.resume(bitmap)
        }
    }

    /**
     * Log messages are passed as () -> String functions rather than plain strings.
     */
    private object EmptySignatureMessage : () -> String {
        override fun invoke(): String = "User didn't sign anything"
    }

    private class ExceptionMessage(private val exception: Exception) : () -> String {
        override fun invoke(): String = exception.message.toString()
    }

    companion object {
        private const val TAG = "SignaturePadView"
    }
}
