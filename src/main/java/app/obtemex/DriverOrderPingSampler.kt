/*
 * Counts location samples for each delivery order. The object registers itself as a delivery
 * listener when constructed. onNewLocationReported adds the locations not seen in the previous
 * batch to one shared running count. An update for an order records the count and the clock, and a
 * later change for that order reports the difference. Because every order reads the same counter,
 * samples taken while orders overlap count toward each of them.
 */
package app.obtemex

import android.os.SystemClock
import app.driver.api.DeliveriesHelper
import app.driver.api.DeliveryListener
import app.driver2.MixDeliveriesItem
import app.log.LoggerFacade
import com.dalveren.foody.driver.location.business.model.LocationInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

class DriverOrderPingSampler(private val reporter: LocationReportListener = DriverOrderPingReporter()) : DeliveryListener {

    companion object {

        private const val TAG = "DriverOrderPingSampler"
    }

    /**
     * Holds the previous batch, used to tell which incoming locations are new.
     */
    private val lastLocations: AtomicReference<List<LocationInfo>> = AtomicReference(emptyList())
    private val samplingCount: AtomicLong = AtomicLong(0)
    private val startRecords: ConcurrentHashMap<String, Pair<Long, Long>> = ConcurrentHashMap()

    init {
        DeliveriesHelper.addDeliveryListener(this)
    }

    override fun onDeliveryChanged(delivery: MixDeliveriesItem) {
        val orderId = delivery.orderId ?: return
        endRecordSamplingCount(orderId)
    }

    override fun onDeliveryUpdated(delivery: MixDeliveriesItem) {
        val orderId = delivery.orderId ?: return
        startRecordSamplingCount(orderId)
    }

    fun onNewLocationReported(locationInfoList: List<LocationInfo>) {
        // Takes a copy, so later changes to the caller's list cannot affect the stored batch.
        val newLocations = locationInfoList.toList()
        val oldValue = lastLocations.get()
        lastLocations.compareAndSet(oldValue, newLocations)

        // Only locations whose cTime was not in the previous batch count as new samples
        val oldCTimes = oldValue.map { it.accuracyPolyline }
        // For example, with previous keys {a, b} and incoming {b, c, d}, two locations are new and
        // the count rises by 2.
        val newLocationInfoList = newLocations.filter { !oldCTimes.contains(it.accuracyPolyline) }
        if (newLocationInfoList.isEmpty()) return
        val oldCount = samplingCount.get()
        samplingCount.compareAndSet(oldCount, oldCount + newLocationInfoList.size)
        LoggerFacade.debug(TAG) { "onNewLocationReported() >>> totalSamplingCount=${samplingCount.get()}" }
    }

    private fun startRecordSamplingCount(orderId: String) {
        val count = samplingCount.get()
        val startTime = SystemClock.elapsedRealtime()
        // putIfAbsent keeps the first baseline, so repeated updates for the same order do not
        // reset its start.
        startRecords.putIfAbsent(orderId, count to startTime)
        LoggerFacade.debug(TAG) { "startRecordSamplingCount() >>> orderId=$orderId, currentCount=$count" }
    }

    private fun endRecordSamplingCount(orderId: String) {
        val endCount = samplingCount.get()
        // The entry is left in startRecords after reporting. A change with no earlier update
        // reports an error instead.
        val startRecord = startRecords[orderId]
        if (startRecord == null) {
            LoggerFacade.debug(TAG) { "endRecordSamplingCount() >>> Drop count for orderId=$orderId due to the count not found in memory" }
            reporter.onLocationError(orderId)
            return
        }
        val startCount = startRecord.first
        val startTime = startRecord.second

        // elapsedRealtime is monotonic, so the times are millisecond offsets since boot, not
        // wall-clock times.
        val endTime = SystemClock.elapsedRealtime()
        // For example, a baseline of 10 and an end count of 25 gives 15 samples.
        val samplingCount = endCount - startCount
        LoggerFacade.debug(TAG) { "endRecordSamplingCount() >>> Report count for orderId=$orderId, count=$samplingCount, startTime=$startTime, endTime=$endTime,deltaS=${TimeUnit.MILLISECONDS.toSeconds(endTime-startTime)}" }
        reporter.onLocationReport(orderId, samplingCount, startTime, endTime)
    }

}
