package app.device5

/**
 * Grayscale (staged) rollout: a feature configured for [percent] percent of users is on for a user
 * whose id falls into the first [percent] of 100 buckets (id modulo 100).
 */
object GrayscaleChecker {
    @JvmStatic
    fun check(percent: Int?, userId: Long?): Boolean {
        if (percent == null || userId == null || percent <= 0) return false
        if (percent >= 100) return true
        return Math.floorMod(userId, 100L) < percent
    }

    @JvmStatic
    fun check(percent: Int?, userId: String?): Boolean = check(percent, userId?.toLongOrNull())
}
