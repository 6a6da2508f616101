/*
 * Applies the CUSTOM config by turning each configured rate into an effective sample rate, then
 * publishing that map and the toggle to CustomState.
 */
package custom

import ccms.config.ConfigHolder
import com.dalveren.luban.base.logger.LLog
import sampling.ConfigTransformer
import task.CustomTaskBase
import task.TaskProperty

class CustomTask(property: TaskProperty) : CustomTaskBase(property) {
    companion object {
        private const val TAG = "CUSTOM_Task"
    }

    override suspend fun run() {
        LLog.info(TAG, "CustomTask run $property")
        val config = property.config as ConfigHolder.ConfigSet
        // If two entries share an event type, toMap keeps the last one.
        val sampleRates = config.rates.map {
            it.eventType to applySampling(it.rate, property.isSampled())
        }
        CustomState.setSampleRates(sampleRates.toMap())
        CustomState.setEnabled(property.isToggleOn())
    }

    fun applySampling(originSampleRate: Int, sessionSample: Boolean): Int {
        // With session sampling, one hitSampleRate draw makes the rate all (100) or nothing (0);
        // otherwise the configured rate passes through.
        return if (sessionSample) {
            if (ConfigTransformer.hitSampleRate(originSampleRate)) 100 else 0
        } else {
            originSampleRate
        }
    }
}
