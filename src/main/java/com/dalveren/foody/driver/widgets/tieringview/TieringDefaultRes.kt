/*
 * Maps a state and a level index to one of five fixed resource values per state.
 */
package com.dalveren.foody.driver.widgets.tieringview

import androidx.annotation.IntRange

object TieringDefaultRes {
    enum class STATE {
        Inactive,
        Active,
    }

    private val activeIconRes: IntArray = intArrayOf(
        2131232042,
        2131232044,
        2131232046,
        2131232048,
        2131232050,
    )
    private val inactiveIconRes: IntArray = intArrayOf(
        2131232043,
        2131232045,
        2131232047,
        2131232049,
        2131232051,
    )

    // indexes outside the arrays fall back to the first or the last icon
    fun resolveIconRes(state: STATE, @IntRange(from = 0, to = Int.MAX_VALUE.toLong()) index: Int): Int = when (state) {
        // @IntRange is only a lint hint, so negative indexes still reach this branch. The negative
        // fallback equals the array's first entry, and anything past lastIndex equals its last
        // entry; for example, Active with index 7 returns the fifth entry.
        STATE.Active ->
            when (index) {
                in 0 .. activeIconRes.lastIndex -> activeIconRes[index]
                in Int.MIN_VALUE .. -1 -> 2131232042
                else -> 2131232050
            }
        STATE.Inactive ->
            when (index) {
                in 0 .. inactiveIconRes.lastIndex -> inactiveIconRes[index]
                in Int.MIN_VALUE .. -1 -> 2131232043
                else -> 2131232051
            }
    }
}
