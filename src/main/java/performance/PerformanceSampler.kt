/*
 * Reports performance events to the tracker for a sampled fraction of calls.
 */
package performance

import analytics.event.SendResult
import com.dalveren.shopeetracker.TrackerFactory
import event.data.EventData
import java.util.Random

object PerformanceSampler {
    private val random = Random()

    /**
     * A dropped sample still returns Success, and any exception during reporting is turned into
     * Failed with code 1.
     */
    @JvmStatic
    fun trackPerformance(performanceData: EventData, sampleRate: Int): SendResult =

        if (shouldSample(sampleRate)) {
            try {
                TrackerFactory.performance.report(performanceData)
                SendResult.Success

            } catch (ex: Exception) {
                SendResult.Failed(1 , "Unable to parse request: $ex")
            }

        } else SendResult.Success

    /**
     * A rate of 100 or more always samples, and 0 or less never does. For 20, nextInt(100) gives
     * 0–99, and values 0–19 pass, which is about 20%.
     */
    @JvmStatic
    fun shouldSample(sampleRate: Int) = sampleRate >= 100 || sampleRate > 0 && random.nextInt(100) < sampleRate
}
