/*
 * Connects a LocationUpdater to Google Maps: activate registers a delegate callback that relays
 * each Location to the map's listener, and deactivate just forwards to the delegate.
 */
package app.location4

import android.location.Location
import com.google.android.gms.maps.LocationSource
import app.coroutines.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Adapter for Google maps location source.
 */
class LocationSourceAdapter(val delegate: LocationUpdater) : LocationSource {

    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
        delegate.addListener { location: Location -> dispatchLocation(onLocationChangedListener, location) }
    }

    override fun deactivate() {
        delegate.deactivate()
    }

    companion object {
        private fun dispatchLocation(listener: LocationSource.OnLocationChangedListener, location: Location) {
            // Each location gets its own GlobalScope coroutine on AppDispatchers.IO, so delivery
            // is not bound to any lifecycle.
            GlobalScope.launch(AppDispatchers.IO) {
                listener.onLocationChanged(location)
            }
        }
    }
}
