/*
 * Decides, per task name, how often an APM record is reported, and sends the serialized message to
 * the tracker when the sampling check passes. The rate is a percentage taken from AppConfig and
 * checked by SampleRateGate.shouldSample. Log lines are written only while MonitorHub is enabled.
 */
package app.apm

import beeshop.apm.protocol.DataOuterClass
import com.dalveren.shopeetracker.TrackerFactory
import app.config6.AppConfig
import app.log.AppLog
import monitor.core.MonitorHub

object ApmDataReporter {
    @JvmStatic
            /**
             * Sends the data if it passes the sample rate of its task.
             *
             * @param data      the data
             * @param taskName  the task name
             */
    fun sendTaskData(data: DataOuterClass.Data, taskName: String) {
        // Unknown task names map to -1. SampleRateGate treats any rate of 0 or less as a refusal,
        // so such data is never sent.
        val sampleRate = when(taskName) {
            "launch_monitor" -> {
                AppConfig.defaultLimit
            }
            "fps_monitor" -> {
                AppConfig.minLimit
            }
            "storage_monitor" -> {
                AppConfig.smallLimit
            }
            "network_monitor" -> {
                AppConfig.maxLimit
            }
            "page_monitor" -> {
                AppConfig.retryCount
            }
            "custom_event_monitor" -> {
                // Custom events are rated by event type. A missing metric gives -1, and a type
                // with no entry defaults to 100, which always passes.
                val event = data.metric?.eventType ?: -1
                AppConfig.values[event] ?: 100
            }
            else -> {
                -1
            }
        }

        if (MonitorHub.enabled)
        {
            AppLog.log(
                "DataOuterClass.DATA.send",
                "Sample rate for ${data.metric?.eventType ?: -1} is $sampleRate")
        }

        if (!SampleRateGate.shouldSample(sampleRate)) return

        // The tracker receives the serialized bytes, not the message object.
        TrackerFactory.apmsTracker.send(data.toByteArray())

        if (MonitorHub.enabled)
        {
            AppLog.log(
                "DataOuterClass.DATA.send",
                "Data for ${data.metric?.eventType ?: -1}  is sent. " +
                        "CommonInfo: ${data.common}\n" +
                        "Metric: ${data.metric}")
        }
    }
}
