package app.share2

import android.app.Activity
import app.config.ConfigBundle
import com.google.gson.Gson
import com.dalveren.sharing.model.ShareResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.gson.JsonParseException

abstract class ShareHandler<T> {

    companion object {
        /**
         * Shared by every handler in the process; getContext throws until setContext has run.
         */
        private var context: ConfigBundle? = null

        fun getContext() = context
            ?: throw IllegalArgumentException("Need to initialize [Share.setContext] first")

        @JvmStatic
        fun setContext(baseContext: ConfigBundle) {
            context = baseContext
        }
    }

    private val gson = Gson()

    abstract fun getDataType(): Class<T>

    fun getGson() = gson

    /**
     * Method provide to check for each channel handler if the incoming data is shareable.
     *
     * @param data sharing data.
     */
    abstract fun canShare(data: T): Boolean

    /**
     * Share the incoming data.
     *
     * @param activity [Activity] for sharing window.
     * @param data sharing data.
     */
    suspend fun share(activity: Activity, data: T?) =
        withContext(Dispatchers.Default) {
            // Availability is checked before data, so null data with no app gives the unsupported
            // result.
            if (!isAvailable(activity)) {
                return@withContext ShareResult.createUnsupportedAppResult()
            }
            // canShare is only ever called with non-null data.
            if (data == null || !canShare(data)) {
                return@withContext ShareResult.createInvalidDataResult()
            }
            // doShare runs on Dispatchers.Default, not the main thread.
            doShare(activity, data)
        }

    /**
     * Override to detect if app is available or not before sharing
     *
     * @param activity [Activity] for sharing window.
     */
    open fun isAvailable(activity: Activity) = true

    /**
     * Share the incoming data json.
     *
     * @param activity [Activity] for sharing window.
     * @param json sharing data as json format.
     */
    suspend fun shareJson(activity: Activity, json: String?) =
        withContext(Dispatchers.Default) {
            val data: T
            try {
                // Gson returns null for null or empty json, which share then reports as invalid
                // data.
                data = gson.fromJson(json, getDataType())
            } catch (e: JsonParseException) {
                return@withContext ShareResult.createInvalidDataResult(e.message)
            }
            share(activity, data)
        }

    /**
     * Start sharing data.
     *
     * @param activity [Activity] for sharing window.
     * @param data sharing data.
     */
    protected abstract suspend fun doShare(activity: Activity, data: T): ShareResult

}
