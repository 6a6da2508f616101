package app.tracker2

import com.dalveren.shopeetracker.model.EventDataSource

/**
 * Contract for sending tracker event sources and device tokens to reporting.
 */
interface DataReporter {
    fun reportEventSource(source: EventDataSource)
    fun reportDeviceToken(token: String)
}
