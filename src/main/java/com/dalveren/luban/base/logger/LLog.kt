package com.dalveren.luban.base.logger

import android.util.Log
import log2.Logger2

/**
 * The Luban SDK's logger: debug and info lines are printed only while [enabled] (set from the SDK's
 * debug config), warnings and errors always. The short names are the forms its callers use.
 */
object LLog : Logger2 {

    @JvmStatic
    var enabled = false

    @JvmStatic
    val instance: LLog get() = this

    @JvmStatic
    val a: LLog get() = this

    @JvmStatic
    fun g(): Logger2 = this

    @JvmStatic
    fun setDebug(debug: Boolean) {
        enabled = debug
    }

    @JvmStatic
    fun setLogEnable(enable: Boolean) {
        enabled = enable
    }

    @JvmStatic
    fun isDebug(): Boolean = enabled

    @JvmStatic
    fun isDebugEnabled(): Boolean = enabled

    @JvmStatic
    fun isLoggable(): Boolean = enabled

    @JvmStatic
    fun shouldLog(): Boolean = enabled

    private fun format(msg: String?, obj: Array<out Any?>): String {
        val text = msg ?: ""
        if (obj.isEmpty()) return text
        return try {
            String.format(text, *obj)
        } catch (e: Exception) {
            text + " " + obj.joinToString()
        }
    }

    private fun println(priority: Int, tag: String, msg: String?, tr: Throwable?) {
        if (!enabled && priority < Log.WARN) return
        val text = if (tr == null) msg ?: "" else (msg ?: "") + '\n' + Log.getStackTraceString(tr)
        Log.println(priority, tag, text)
    }

    private fun throwableOf(obj: Array<out Any?>): Throwable? = obj.lastOrNull() as? Throwable

    override fun d(tag: String, msg: String, vararg obj: Any?) =
        println(Log.DEBUG, tag, format(msg, obj.filterNot { it is Throwable }.toTypedArray()), throwableOf(obj))

    override fun i(tag: String, msg: String, vararg obj: Any?) =
        println(Log.INFO, tag, format(msg, obj.filterNot { it is Throwable }.toTypedArray()), throwableOf(obj))

    override fun w(tag: String, msg: String, vararg obj: Any?) =
        println(Log.WARN, tag, format(msg, obj.filterNot { it is Throwable }.toTypedArray()), throwableOf(obj))

    override fun e(tag: String, msg: String, vararg obj: Any?) =
        println(Log.ERROR, tag, format(msg, obj.filterNot { it is Throwable }.toTypedArray()), throwableOf(obj))

    override fun logThrowable(tag: String, tr: Throwable, format: String?, vararg obj: Any?) =
        println(Log.ERROR, tag, format(format, obj), tr)

    override fun logHeader(tag: String, msg: String?, headString: String?) =
        println(Log.INFO, tag, (headString ?: "") + (msg ?: ""), null)

    @JvmStatic
    fun e(tag: String, throwable: Throwable?, msg: String? = "") = println(Log.ERROR, tag, msg, throwable)

    @JvmStatic
    fun i(tag: String, throwable: Throwable?, msg: String?) = println(Log.ERROR, tag, msg, throwable)

    @JvmStatic
    fun debug(tag: String, msg: String) = println(Log.DEBUG, tag, msg, null)

    @JvmStatic
    fun log(tag: String, msg: String) = println(Log.DEBUG, tag, msg, null)

    @JvmStatic
    fun c(tag: String, msg: String) = println(Log.DEBUG, tag, msg, null)

    @JvmStatic
    fun h(tag: String, msg: String) = println(Log.DEBUG, tag, msg, null)

    @JvmStatic
    fun n(tag: String, msg: String) = println(Log.WARN, tag, msg, null)

    @JvmStatic
    fun info(tag: String, msg: String) = println(Log.INFO, tag, msg, null)

    @JvmStatic
    fun warn(tag: String, msg: String) = println(Log.WARN, tag, msg, null)

    @JvmStatic
    fun error(tag: String, msg: String) = println(Log.ERROR, tag, msg, null)

    @JvmStatic
    fun error(tag: String, throwable: Throwable?, msg: String?) = println(Log.ERROR, tag, msg, throwable)

    @JvmStatic
    fun loge(tag: String, msg: String) = println(Log.ERROR, tag, msg, null)

    @JvmStatic
    fun logi(tag: String, throwable: Throwable?, msg: String?) = println(Log.ERROR, tag, msg, throwable)

    @JvmStatic
    fun logError(tag: String, throwable: Throwable?, msg: String?) = println(Log.ERROR, tag, msg, throwable)

    @JvmStatic
    fun exception(tag: String, throwable: Throwable?) = println(Log.ERROR, tag, null, throwable)

    @JvmStatic
    fun logFormat(tag: String, format: String, vararg args: Any?) = println(Log.DEBUG, tag, format(format, args), null)

    /** Logs [msg] followed by [data] (an object, a JSON string or a config). */
    @JvmStatic
    fun logContent(tag: String, data: Any?, msg: String) = println(Log.DEBUG, tag, "$msg $data", null)

    @JvmStatic
    fun logWithData(tag: String, data: Any?, msg: String) = println(Log.DEBUG, tag, "$msg $data", null)

    @JvmStatic
    fun j(tag: String, data: Any?, msg: String) = println(Log.DEBUG, tag, "$msg $data", null)
}
