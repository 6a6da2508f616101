package app.network.callback

import android.graphics.Bitmap
import java.io.IOException
import okhttp3.Request
import okhttp3.Response

/**
 * The Network callback
 */
interface NetworkListener {

    /**
     * The network info.
     */
    val networkInfo: Any

    /**
     * On request cancel
     *
     * @param requestUUid the request uuid
     */
    fun onRequestCancel(model: String, requestUUid: String?)

    /**
     * On request build.
     *
     * @param builder the builder
     */
    fun onRequestBuilt(builder: Request.Builder)

    /**
     * Gets start info.
     */
    val startInfo: Any

    /**
     * Gets page info.
     */
    val pageInfo: Any

    /**
     * Gets extra info.
     */
    val extraInfo: Any

    /**
     * On request start.
     *
     * @param requestUUid the request uuid
     */
    fun onRequestStart(model: String, requestUUid: String?)

    /**
     * On request end.
     *
     * @param requestUUid the request uuid
     */
    fun onRequestEnd(model: String, requestUUid: String?)

    /**
     * On request retry.
     *
     * @param requestUUid the request uuid
     */
    fun onRequestRetry(model: String, requestUUid: String?)

    fun onRequestSize(model: String, requestUUid: String?, width: Int, height: Int)
    fun onTimeRecorded(model: String, time: Long)
    /**
     * A response and the later close of its stream are matched by the same streamHashCode.
     */
    fun onResponse(streamHashCode: Long, response: Response)
    fun onStreamClosed(streamHashCode: Long)
    fun onResponseTime(model: String, time: Long)
    fun onPageEnter(url: String, pageName: String)
    /**
     * Reports the view size next to the image size for one url.
     */
    fun onImageSize(url: String?, imageType: String?, viewWidth: Int, viewHeight: Int, imageWidth: Int, imageHeight: Int, exrraInfo: Any?)
    /**
     * Any of url, error, response and ioException may be null; fail carries the outcome.
     */
    fun onRequestFailed(url: String?, fail: Boolean, error: String?, response: Response?, ioException: IOException?)
    /**
     * Called for both outcomes; fail tells them apart, and bitmap or drawable may be null.
     */
    fun onImageLoaded(url: String?,
                      sourceUrl: String?,
                      bitmap: Bitmap?,
                      drawable: Any?,
                      fail: Boolean, error: String?)
}
