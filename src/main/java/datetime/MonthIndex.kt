package datetime

import app.device5.ZeroBasedIndex
import app.device5.nextValue as appNextValue
import app.device5.requireValue as appRequireValue
import app.device5.toZeroBased as appToZeroBased

// The month index helpers of app.device5 under the datetime package.

fun requireValue(month: Int): Int = appRequireValue(month)
@JvmName("requireValueOf")
fun Int.requireValue(): Int = appRequireValue(this)
fun toZeroBased(month: Int): ZeroBasedIndex = appToZeroBased(month)
@JvmName("toZeroBasedOf")
fun Int.toZeroBased(): ZeroBasedIndex = appToZeroBased(this)
fun nextValue(month: Int): Int = appNextValue(month)
@JvmName("nextValueOf")
fun nextValue(month: ZeroBasedIndex): Int = appNextValue(month)
@JvmName("nextValueOfIndex")
fun ZeroBasedIndex.nextValue(): Int = appNextValue(this)
