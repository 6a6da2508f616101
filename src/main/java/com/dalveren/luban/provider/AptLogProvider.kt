/*
 * Optional logging hooks for the host app, each a no-op until an implementation overrides it.
 */
package com.dalveren.luban.provider

import androidx.annotation.Keep
import app.logupload2.LogTask

@Keep
interface AptLogProvider {

    @Keep
    fun aptLog(upload: Boolean, format: String, vararg args: Any) {

    }

    @Keep
    fun uploadLog(task: LogTask) {

    }

    @Keep
    fun logNonFatal(exception: Throwable) {

    }
}
