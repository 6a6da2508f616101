package ralmevik

import android.util.Log

object SdkLogger : Logger2{
    /**
     * On by default only in debug builds; it is a public var, so it can change at runtime.
     */
    var debugEnabled: Boolean = BuildConfig.BUILD_TYPE == "debug"

    fun logDebug(log: String) {
        if (debugEnabled) {
            Log.d("[ToB-SDK]", log)
        }
    }

    override fun log(tag: String?,message: String) {
        if (debugEnabled) {
            Log.d(tag?:"[tob-sdk]", message)
        }
    }

}
