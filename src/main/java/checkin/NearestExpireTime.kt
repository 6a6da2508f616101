/*
 * Picks the earliest of the four restriction expiry strings that parses to a number later than
 * `Clock2.now()`. It returns null when none qualifies.
 */
package checkin

import driver.dto.DriverRestriction
import ntp.Clock2
import util.parseLongOrNull

fun DriverRestriction.findNearestExpireTime(): Long? {
    val now = Clock2.now()
    // Null or unparseable entries are dropped before filtering.
    return sequenceOf(
        closetExpireTime,
        hubExpireTime,
        dispatchExpireTime,
        loginExpireTime
    ).map { it?.parseLongOrNull() }
        .filterNotNull()
        .filter { it > 0 && it > now }
        .fold<Long, Long?>(null) { acc, expireTime ->
            when {
                acc == null -> expireTime
                // Comparing distances from `now` keeps the smaller value; for example, `acc =
                // now+5000` and `expireTime = now+3000` select the latter.
                acc - now > expireTime - now -> expireTime
                else -> acc
            }
        }
}
