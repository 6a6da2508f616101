/*
 * Provides an AptLogProvider whose logging, non-fatal reporting and log upload all run the
 * interface's default bodies.
 */
package com.dalveren.luban.inner

import androidx.annotation.Keep
import com.dalveren.luban.provider.AptLogProvider
import app.logupload2.LogTask

// Every member falls back to the interface's default implementation.
class DefaultAptLogProvider : AptLogProvider {
    /**
     * The spread operator passes the received array on as separate varargs; without it super would
     * get one argument holding the whole array.
     */
    @Keep
    override fun aptLog(isError: Boolean, format: String, vararg args: Any) {
        super.aptLog(isError, format, *args)
    }

    @Keep
    override fun logNonFatal(throwable: Throwable) {
        super.logNonFatal(throwable)
    }

    @Keep
    override fun uploadLog(task: LogTask) {
        super.uploadLog(task)
    }
}
