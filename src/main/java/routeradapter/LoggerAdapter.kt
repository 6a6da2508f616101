package routeradapter

import app.builder.TaggedLogger
import com.alibaba.android.arouter.facade.template.ILogger

/**
 * Lets ARouter write its log through the app's [TaggedLogger]. Whether ARouter logs at all is
 * switched by RouterService.openLog.
 */
class LoggerAdapter(private val logger: TaggedLogger) : ILogger {

    private var showLog = false
    private var showStackTrace = false

    override fun showLog(isShowLog: Boolean) {
        showLog = isShowLog
    }

    override fun showStackTrace(isShowStackTrace: Boolean) {
        showStackTrace = isShowStackTrace
    }

    override fun debug(tag: String?, message: String?) {
        if (showLog) logger.debug(tag ?: defaultTag, message.orEmpty())
    }

    override fun info(tag: String?, message: String?) {
        if (showLog) logger.info(tag ?: defaultTag, message.orEmpty())
    }

    override fun warning(tag: String?, message: String?) {
        if (showLog) logger.warning(tag ?: defaultTag, message.orEmpty())
    }

    override fun error(tag: String?, message: String?) {
        if (showLog) logger.error(tag ?: defaultTag, message.orEmpty())
    }

    override fun error(tag: String?, message: String?, e: Throwable?) {
        if (showLog) logger.error(tag ?: defaultTag, message.orEmpty() + (e?.let { if (showStackTrace) "\n" + it.stackTraceToString() else " $it" } ?: ""))
    }

    override fun monitor(message: String?) {
        if (showLog) logger.info(defaultTag, message.orEmpty())
    }

    override fun isMonitorMode(): Boolean = false

    override fun getDefaultTag(): String = "ARouter"
}
