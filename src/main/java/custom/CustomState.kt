/*
 * Holds process-wide switches for custom event reporting and turns CustomEvent objects into
 * CustomPbInfo payloads for PbReporter. CustomTask.run fills the sample-rate map and the enabled
 * flag. Until then enabled is false, so only events passing shouldReportAlways are sent. Both
 * report paths pick the sample rate the same way and differ only in the extra syncReport flag
 * passed to PbReporter.
 */
package custom

import app.appinfo.AppInfo
import app.evvalor.PbReporter
import com.dalveren.luban.module.custom.data.CustomInfo
import com.dalveren.luban.module.custom.data.CustomPbInfo
import custom.metric.CustomEvent

class CustomState {
    companion object Reporter {
        /**
         * Keyed by event type; null until a rate map is set.
         */
        private var sampleRates: Map<Int, Int>? = null
        private var enabled = false

        fun getSampleRates(): Map<Int, Int>? {
            return CustomState.sampleRates
        }

        fun setSampleRates(value: Map<Int, Int>?) {
            CustomState.sampleRates = value
        }

        fun isEnabled(): Boolean {
            return CustomState.enabled
        }

        fun setEnabled(value: Boolean) {
            CustomState.enabled = value
        }

        fun toCustomInfo(event: CustomEvent): CustomInfo {
            return CustomInfo(event.getEventType()).apply {
                setValues(event.values)
                setDimensions(event.dimensions)
                // The event label is carried as the extra field.
                setExtra(event.getLabel())
            }
        }

        fun report(event: CustomEvent) {
            val forceSpecialEvent = shouldReportAlways(event)
            if (isEnabled() || forceSpecialEvent) {
                val customInfo = toCustomInfo(event)
                // Example: when enabled with rates {5 to 100}, event type 5 gets 100, while type
                // 6, or any type when the map is null, gets 0.
                val sampleRate = if (forceSpecialEvent) {
                    100
                } else {
                    getSampleRates()?.get(customInfo.eventType) ?: 0
                }
                PbReporter.report(CustomPbInfo(customInfo), true, sampleRate)
            }
        }

        fun reportSync(event: CustomEvent, syncReport: Boolean) {
            val forceSpecialEvent = shouldReportAlways(event)
            if (isEnabled() || forceSpecialEvent) {
                val customInfo = toCustomInfo(event)
                val sampleRate = if (forceSpecialEvent) {
                    100
                } else {
                    getSampleRates()?.get(customInfo.eventType) ?: 0
                }
                PbReporter.reportSync(CustomPbInfo(customInfo), true, sampleRate, syncReport)
            }
        }

        /**
         * Events matching this bypass the enabled flag and are always reported at rate 100.
         */
        fun shouldReportAlways(event: CustomEvent): Boolean {
            return event.getEventType() == 9007 && AppInfo.isFreshInstall
        }
    }
}
