package nonfatal

import app.error5.ErrorReporter
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi

/**
 * The non-fatal module used when the APM SDK's own (com.dalveren.luban.module.nonfatal) is not
 * deployed: it hands each throwable to the app's non-fatal reporter.
 */
class NonFatalModuleImpl : NonFatalModuleApi {
    override fun report(throwable: Throwable) {
        ErrorReporter.report(throwable, "luban non-fatal")
    }
}
