/*
 * Produces, when invoked, log text reporting an empty user timezone id and the given zone's id.
 */
package checkin

import java.util.TimeZone

class EmptyTimezoneLogMessage(
    private val zone: TimeZone
) : () -> String {
    override fun invoke() = "empty userTimeZoneId, get default ${zone.id}"
}
