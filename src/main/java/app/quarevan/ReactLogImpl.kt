/*
 * Forwards the SDK's leveled log calls to LoggerFacade and supplies a network-log interceptor
 * built around this logger. Verbose, debug, info and warn calls are dropped when either the tag or
 * the message is null or empty.
 */
package app.quarevan

import app.log.LoggerFacade
import com.dalveren.react.sdk.log.ILog
import netlog.NetLogInterceptorFactory
import okhttp3.Interceptor

class ReactLogImpl : ILog {

    /**
     * A new interceptor is created on each call, with this logger passed to the factory.
     */
    override fun getNetLogInterceptor(): Interceptor {
        return NetLogInterceptorFactory.createNetLogInterceptor(this)
    }

    override fun v(tag: String?, msg: String?) {
        if (!tag.isNullOrEmpty() && !msg.isNullOrEmpty()) {
            LoggerFacade.verbose(tag){msg}
        }
    }

    override fun d(tag: String?, msg: String?) {
        if (!tag.isNullOrEmpty() && !msg.isNullOrEmpty()) {
            LoggerFacade.debug(tag){msg}
        }
    }

    override fun i(tag: String?, msg: String?) {
        if (!tag.isNullOrEmpty() && !msg.isNullOrEmpty()) {
            LoggerFacade.info(tag){msg}
        }
    }

    override fun w(tag: String?, msg: String?) {
        if (!tag.isNullOrEmpty() && !msg.isNullOrEmpty()) {
            LoggerFacade.warn(tag){msg}
        }
    }

    /**
     * Errors are dropped only for a missing tag. A null msg or throwable is printed as the text
     * null in the "msg: throwable" form.
     */
    override fun e(tag: String?, msg: String?, throwable: Throwable?) {
        if (tag.isNullOrEmpty()) return
        LoggerFacade.error(tag){ "$msg: $throwable" }
    }
}
