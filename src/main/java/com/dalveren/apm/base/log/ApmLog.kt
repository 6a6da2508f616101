package com.dalveren.apm.base.log

import com.dalveren.luban.base.logger.LLog

/** The APM's short-form log. */
object ApmLog {
    @JvmStatic
    fun i(tag: String, msg: String) = LLog.info(tag, msg)

    @JvmStatic
    fun e(tag: String, error: Throwable) = LLog.e(tag, error)
}
