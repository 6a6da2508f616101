package app.event2

import java.util.Date
import reporting.ReportConfigs

object TriggerChecker {
    // Schedules a flush once the count reaches the threshold and the interval since the last one has passed
    fun accumulate(type:Int, count: Int=1) {
        // Types without a config are neither counted nor flushed.
        val config=ReportConfigs.instance.configs[type]?:return
        config.failCount += count

        if (config.failCount < config.threshold) return

        val now=Date().time
        // The interval is in seconds and the timestamp in milliseconds, so an interval of 30 needs
        // 30000 ms; until then the count keeps growing.
        if ((now - config.timestamp) < config.interval * 1000) return

        config.timestamp=now
        config.failCount=0
        EventScheduler.scheduleFlush(type)
    }
}
