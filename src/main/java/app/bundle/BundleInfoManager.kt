/*
 * Checks whether a module name is registered, using a shared list that callers must fill first. A
 * null or empty list counts as not yet loaded: a warning is logged and reported, but the name is
 * still allowed.
 */
package app.bundle

import app.error5.ErrorReporter
import app.log.LoggerFacade

object BundleInfoManager {

    var moduleNames: List<String>? = null

    fun isModuleAvailable(moduleName: String): Boolean {
        if (moduleNames.isNullOrEmpty()) {
            LoggerFacade.warn("BundleInfoManager") { "open a rn page before getting all module names. moduleName = $moduleName." }
            ErrorReporter.report(Exception("open a rn page before getting all module names. moduleName = $moduleName."))
            return true
        }
        // A filled list that lacks the name is logged and reported as an error, and the check
        // returns false.
        if (moduleNames?.contains(moduleName) == true) {
            return true
        } else {
            LoggerFacade.error("BundleInfoManager") { "try to open an unregistered rn page. moduleName = $moduleName." }
            ErrorReporter.report(Exception("try to open an unregistered rn page. moduleName = $moduleName."))
            return false
        }
    }
}
