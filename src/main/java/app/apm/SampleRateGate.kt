package app.apm

import java.util.Random

/**
 * Decides by a sample rate given in percent whether a record is sent.
 */

internal object SampleRateGate {
    private val random = Random()

    /**
     * Returns true with a chance of [samplingRate] percent.
     * @param samplingRate 100 or more always passes, 0 or less never does
     */
    fun shouldSample(samplingRate: Int): Boolean {
        if (samplingRate >= 100) return true
        if (samplingRate <= 0) return false

        // nextInt(100) yields 0..99, so a rate of 30 passes for 30 of the 100 values.
        return random.nextInt(100) < samplingRate
    }
}
