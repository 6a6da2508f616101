package location

import android.location.Location
import app.location3.LocationRepoDispatcher

/**
 * The driver's current location: the newest fix the app's location repository holds
 * (LocationRepoDispatcher, which reads the mock repository in debug builds while it is on).
 */
object LocationSource {
    fun getLocation(): Location? = LocationRepoDispatcher.getLastLocation()
}
