/*
 * Holds one day row's data and selected flag for layout binding.
 */
package app.income.summary

import income.summary.DriverIncomeDayExt

data class DayViewDataBinding(
    var isSelected: Boolean,
    var dataExt: DriverIncomeDayExt?
)
