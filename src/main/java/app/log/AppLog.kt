package app.log

import com.dalveren.luban.base.logger.LLog

/** The monitor (hamster) code's logger: it writes through the APM SDK's LLog. */
object AppLog {
    @JvmStatic
    fun d(tag: String, msg: String) = LLog.debug(tag, msg)

    @JvmStatic
    fun debug(tag: String, msg: String) = LLog.debug(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String) = LLog.debug(tag, msg)

    @JvmStatic
    fun print(tag: String, msg: String) = LLog.debug(tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = LLog.info(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) = LLog.warn(tag, msg)

    @JvmStatic
    fun error(tag: String, throwable: Throwable) = LLog.error(tag, throwable, null)

    @JvmStatic
    fun error(throwable: Throwable) = LLog.error("AppLog", throwable, null)

    @JvmStatic
    fun logException(throwable: Throwable) = LLog.error("AppLog", throwable, null)
}
