/*
 * Network quality levels, each pairing a text label with a minimum score.
 */
package com.dalveren.hamster.netquality

enum class NetQuality(val info: String, val minScore: Int) {
    POOR("poor", 0),
    MODERATE("moderate", 2),
    GOOD("good", 3),
    EXCELLENT("excellent", 4),
}
