package driver.location.api

import android.location.Location
import app.coroutines.AppDispatchers
import app.login.LoginScope
import app.obtemex.LocationUpdateListener
import app.threading.LocationUtils.toLocationInfo
import kotlinx.coroutines.launch

/**
 * The driver's location upload: each fix the location monitor service reports (LocationBinder's
 * listener, added when the service is bound) goes to the server through LocationReporter, in the
 * logged-in session's scope, off the monitor's thread.
 */
object LocationUploadListener : LocationUpdateListener {
    override fun onLocationChanged(location: Location) {
        val info = location.toLocationInfo()
        LoginScope.launch(AppDispatchers.network) {
            LocationReporter.reportLocations(listOf(info))
        }
    }
}
