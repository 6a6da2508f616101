/*
 * Logs GPS state transitions via StateHolder; the first report and unchanged repeats log nothing.
 */
package location

import app.log.LoggerFacade

class LocationReporter {
    val gpsState = StateHolder<Boolean>()
    fun reportGpsState(state: Boolean) {
        val update = gpsState.update(state) ?: return
        LoggerFacade.info("ReportLocation") {
            "GPS: from ${update.first} to ${update.second}"
        }
    }
}
