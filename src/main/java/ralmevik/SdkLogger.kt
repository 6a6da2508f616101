package ralmevik

import android.util.Log

object SdkLogger : Logger2{
    /**
     * On by default only in debug builds (this is a release build's constant); it is a public var, so it can change at runtime.
     */
    var debugEnabled: Boolean = "release" == "debug"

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
