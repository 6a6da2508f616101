package app.reporter

import com.dalveren.luban.common.reporter.DeliveryStatus
import monitor.ReportData

/** Sends one monitor report; [sample] is the sample rate it was taken at. */
abstract class Reporter {
    abstract suspend fun report(info: ReportData?, sample: Int): Pair<DeliveryStatus, String>
}
