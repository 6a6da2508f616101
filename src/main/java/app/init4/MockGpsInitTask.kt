/*
 * Starts GPS-enabled monitoring on every run. Only when debug is enabled does it push the mock
 * location and the mock switch stored in "MockGpsSp" into MockLocationRepo.
 */
package app.init4

import app.AppContextHolder
import app.driver.alert.GpsEnableDetector
import app.location3.MockLocationRepo
import preferences.BooleanPreference
import preferences.PreferenceFloat
import inittask.TimedInitTask

class MockGpsInitTask : TimedInitTask("GPSDetectorInitTask", 1000) {

    private fun applyMockGps() {
        // When nothing is stored, the values default to 0f, 0f and false, so mocking stays off.
        val latSp by PreferenceFloat("MockGpsSp", "lat", 0f)
        val lonSp by PreferenceFloat("MockGpsSp", "lon", 0f)
        val enable by BooleanPreference("MockGpsSp", "enable", false)

        MockLocationRepo.setMockLocation(latSp, lonSp)
        MockLocationRepo.setMockEnabled(enable)
    }

    override fun run() {
        GpsEnableDetector.startMonitoring()
        // Monitoring has already started at this point, so non-debug builds still watch GPS state.
        if (!AppContextHolder.accessor.isDebugEnabled) {
            return
        }
        applyMockGps()
    }
}
