package popreport

import app.log.LoggerFacade

/**
 * Where the pop manager reports a misuse (a bad name, a missing activity): logged, never thrown.
 */
object PopResultsImpl {
    private const val TAG = "PopResults"

    fun logError(e: Throwable) {
        LoggerFacade.error(TAG) { "${e.message}" }
    }
}
