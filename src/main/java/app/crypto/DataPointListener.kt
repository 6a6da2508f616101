package app.crypto

import app.tracking.data.ShpDataPoint

/** Receives tracker data points. */
fun interface DataPointListener {
    /**
     * Single abstract method, so a lambda can act as a listener.
     */
    fun onDataPoint(dataPoint: ShpDataPoint)
}
