/*
 * Produces, when invoked, log text naming the timezone id in use.
 */
package checkin

class TimezoneLogMessage(
    private val timezoneId: String
) : () -> String {
    override fun invoke() = "use timezone: $timezoneId"
}
