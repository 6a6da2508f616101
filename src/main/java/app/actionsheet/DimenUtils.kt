/*
 * Converts dp to px. The Float is truncated first, so 54.7f counts as 54 dp.
 */
package app.actionsheet

import app.AppContextHolder
import util.DensityUtils

fun Float.dpToPx(): Int {
    return DensityUtils.dp2px(AppContextHolder.getAppContext(), toInt())
}
