/*
 * Each time it is invoked, builds a map from zero-based month index (0 for January through 11 for
 * December, the numbering Calendar.MONTH uses) to the month name the picker resolves from string
 * resources. The map is rebuilt on every call, and the 0 passed to Lambda marks it as a
 * no-argument function.
 */
package app.wheeldate

import com.dalveren.foody.driver.my.R
import kotlin.jvm.internal.Lambda

class MonthNamesLambda(
    private val picker: DatePickerDialog
) : Lambda<Map<Int, String>>(0), Function0<Map<Int, String>> {
    override fun invoke(): Map<Int, String> {
        return mapOf(
            0 to picker.getStringOf(R.string.month_jan),
            1 to picker.getStringOf(R.string.month_feb),
            2 to picker.getStringOf(R.string.month_mar),
            3 to picker.getStringOf(R.string.month_apr),
            4 to picker.getStringOf(R.string.month_may),
            5 to picker.getStringOf(R.string.month_jun),
            6 to picker.getStringOf(R.string.month_jul),
            7 to picker.getStringOf(R.string.month_aug),
            8 to picker.getStringOf(R.string.month_sep),
            9 to picker.getStringOf(R.string.month_oct),
            10 to picker.getStringOf(R.string.month_nov),
            11 to picker.getStringOf(R.string.month_dec)
        )
    }
}
