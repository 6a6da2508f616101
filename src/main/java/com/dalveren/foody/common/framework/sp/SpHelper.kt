/*
 * Logs a labelled exception message, only in debug builds; a null exception is ignored.
 */
package com.dalveren.foody.common.framework.sp

import android.util.Log
import app.AppContextHolder
import kotlin.jvm.JvmStatic

class SpHelper {

    companion object {

        private const val TAG = "SpHelper"

        @JvmStatic
        fun handleException(msg: String, exception: Exception?) {
            exception?.also {
                if (AppContextHolder.accessor.isDebug()) {
                    Log.d("SpHelper", "$msg:" + exception.message)
                }
            }
        }
    }
}
