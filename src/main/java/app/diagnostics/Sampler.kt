/*
 * Decides at random whether an item is sampled, with sampleRate read as a percent.
 */
package app.diagnostics

import java.util.Random

object Sampler {
    internal val random = Random()

    fun shouldSample(sampleRate: Int): Boolean {
        if (sampleRate >= 100) {
            return true
        } else if (sampleRate <= 0) {
            return false
        }
        // With rate 25, results 0 to 24 of 0 to 99 pass.
        return random.nextInt(100) < sampleRate
    }
}
