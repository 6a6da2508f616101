/*
 * Wraps one MMKV instance opened by init, logging every error. Without a successful init, mmkv
 * stays null, so getString returns null and putString does nothing.
 */
package app.imageloader5

import android.content.Context
import com.tencent.mmkv.MMKV

object MmkvStore {
    private var mmkv: MMKV? = null

    fun init(context: Context) {
        try {
            // MMKV is initialised only when it has no root directory yet, so an earlier
            // initialisation is reused.
            if (MMKV.getRootDir() == null) {
                MMKV.initialize(context)
            }
            mmkv = MMKV.mmkvWithID("mms_image_loader")
        } catch (error: Throwable) {
            MmsLogger.logError("MMKVWrapper", "init", error)
        }
    }

    fun getString(key: String): String? {
        return try {
            mmkv?.decodeString(key)
        } catch (error: Throwable) {
            MmsLogger.logError("MMKVWrapper", "getString $key", error)
            null
        }
    }

    fun putString(key: String, value: String) {
        try {
            mmkv?.encode(key, value)
        } catch (error: Throwable) {
            MmsLogger.logError("MMKVWrapper", "set $key", error)
        }
    }
}
