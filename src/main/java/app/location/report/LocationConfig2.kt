/*
 * Holds an optional report listener and an optional map location source. The nested Builder has
 * setters that return the builder itself, so calls can be chained before build().
 */
package app.location.report

import com.google.android.gms.maps.LocationSource

class LocationConfig2(
    val reporter: ReportListener?,
    val locationSource: LocationSource?
) {
    class Builder {
        @JvmField
        var reporter: ReportListener? = null

        @JvmField
        var locationSource: LocationSource? = null

        fun setReporter(reporter: ReportListener?): Builder {
            this.reporter = reporter
            return this
        }

        fun setLocationSource(locationSource: LocationSource?): Builder {
            this.locationSource = locationSource
            return this
        }

        /**
         * Passes whatever the setters stored, including null, straight into the config.
         */
        fun build(): LocationConfig2 {
            return LocationConfig2(reporter, locationSource)
        }
    }
}
