/*
 * Builds a DriverIncomeDayData for the given date string, with every other field set to "0", 0 or
 * null.
 */
package app.income.data

import com.dalveren.foody.driver.income.business.DriverIncomeDayData

object DriverIncomeDayFactory {
    fun createDay(stepDateString: String): DriverIncomeDayData {
        return DriverIncomeDayData(stepDateString, "0", "0", "0", "0", 0, null, "0", "0", "0", "0", "0", "0", "0", "0")

    }
}
