/*
 * Holds one week row's data and selected flag for layout binding.
 */
package app.income.summary

import income.summary.WeekDataExt

data class WeekViewDataBinding(
    var isSelected: Boolean,
    var dataExt: WeekDataExt?
)
