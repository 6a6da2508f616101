/*
 * Captures the current activity window as a bitmap shrunk so its pixel area stays near maxArea,
 * then passes the bitmap, or null on failure, and the start time to a callback. The public entry
 * uses PixelCopy from API 26 and the view drawing cache below that. Both paths use computeScale
 * and size the output as ceil(side × scale), at least 1. The PixelCopy result arrives later on a
 * main-looper handler that the companion holds and every instance shares.
 */
package screenshot

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.PixelCopy
import android.view.View
import androidx.annotation.MainThread
import androidx.annotation.RequiresApi
import app.log.LoggerFacade
import coroutine.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.sqrt

class ScreenCapture(val maxArea: Double) {


    // Scale factor that keeps the captured area within maxArea
    private fun computeScale(width: Int, height: Int): Double {
        val area = (width * height).toDouble()
        // Example: with maxArea 100000, a 1000×400 view (area 400000) gets scale sqrt(0.25) = 0.5
        // and a 500×200 bitmap; an area exactly equal to maxArea goes through sqrt and still gets
        // 1.0.
        return if (area < maxArea) {
            1.0
        } else {
            sqrt(maxArea / area)
        }
    }


    fun captureScreenShot(activity: Activity, done: (Bitmap?, Long) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            captureScreenShotV26(activity, done)
        } else {
            captureScreenShotLegacy(activity, done)
        }
    }

    @MainThread
    private fun captureScreenShotLegacy(activity: Activity, done: (Bitmap?, Long) -> Unit) {
        // Runs as a coroutine on the app's main dispatcher, so the caller returns before done
        // fires; the drawing cache is switched off again after success, a zero size or an
        // exception.
        GlobalScope.launch(AppDispatchers.main) {
            val time = System.currentTimeMillis()
            try {
                val window = activity.window
                if (window != null) {
                    val decorView = window.decorView
                    decorView.isDrawingCacheEnabled = true
                    decorView.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
                    val scale = computeScale(decorView.width, decorView.height)
                    // A view that has not been laid out has zero width or height, and it is
                    // reported as null instead of being passed to bitmap creation.
                    if (decorView.width == 0 || decorView.height == 0) {
                        decorView.isDrawingCacheEnabled = false
                        done(null, time)
                        return@launch
                    }
                    // Reads the full-size drawing cache while caching is still enabled; filter
                    // false skips bilinear smoothing.
                    val scaleBitmap = Bitmap.createScaledBitmap(
                        decorView.drawingCache,
                        ceil(decorView.width * scale).toInt().coerceAtLeast(1),
                        ceil(decorView.height * scale)
                            .toInt()
                            .coerceAtLeast(1),
                        false
                    )
                    decorView.isDrawingCacheEnabled = false
                    done(scaleBitmap, time)
                    Log.d("ScreenUtils", "screenShot success, scale=$scale, maxArea=$maxArea")
                }
            } catch (t: Throwable) {
                activity.window?.decorView?.isDrawingCacheEnabled = false
                done(null, time)
                Log.d("ScreenUtils", "screenShot failed, ${t.stackTraceToString()}")
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun captureScreenShotV26(activity: Activity, done: (Bitmap?, Long) -> Unit) {
        val beginTime = System.currentTimeMillis()
        val window = activity.window
        if (window == null) {
            done(null, beginTime)
            LoggerFacade.error("ScreenUtils") { "screenShot failed, activity is null}" }
            return
        }
        try {
            val decorView = window.decorView
            val scale = computeScale(decorView.width, decorView.height)
            if (decorView.width == 0 || decorView.height == 0) {
                LoggerFacade.error("ScreenUtils") { "getScreenShotV26() >>> decorView width/height is 0" }
                done(null, beginTime)
                return
            }
            // RGB_565 drops alpha and uses two bytes per pixel; the bitmap already has the scaled
            // size, and PixelCopy scales the source rectangle into it.
            val bitmap = Bitmap.createBitmap(
                ceil(decorView.width * scale).toInt().coerceAtLeast(1),
                ceil(decorView.height * scale).toInt().coerceAtLeast(1),
                Bitmap.Config.RGB_565
            )
            // The rectangle is the decor view's bounds in window coordinates, offset by its
            // position within the window.
            val location = IntArray(2)
            decorView.getLocationInWindow(location)
            val rect = Rect(
                location[0],
                location[1],
                location[0] + decorView.width,
                location[1] + decorView.height
            )
            // The request returns at once; done is called only from the listener, which runs on
            // the shared main handler.
            PixelCopy.request(
                window,
                rect,
                bitmap,
                PixelCopy.OnPixelCopyFinishedListener { result ->
                    onCopyFinished(done, bitmap, beginTime, scale, result)
                },
                handler
            )

        } catch (e: Throwable) {
            done(null, beginTime)
            LoggerFacade.error("ScreenUtils") { "screenShot failed, ${e.stackTraceToString()}" }
        }
    }

    private fun onCopyFinished(
        done: (Bitmap?, Long) -> Unit,
        bitmap: Bitmap,
        beginTime: Long,
        scale: Double,
        result: Int
    ) {
        // The filled bitmap is handed over only on SUCCESS; every other result code yields null.
        if (result == PixelCopy.SUCCESS) {
            done(bitmap, beginTime)
            LoggerFacade.debug("ScreenUtils") { "screenShot success scale=$scale, maxArea=216.0 * 384.0" }
        } else {
            done(null, beginTime)
            LoggerFacade.error("ScreenUtils") { "screenShot failed with error code: $result" }
        }
    }


    companion object {
        /**
         * Created on first use and then reused by every instance.
         */
        private val mainHandler = lazy {
            Handler(Looper.getMainLooper())
        }
        val handler: Handler
            get() {
                return mainHandler.value
            }
    }
}
