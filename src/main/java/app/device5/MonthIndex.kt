package app.device5

/**
 * A month as Calendar keeps it: January is 0, December is 11.
 */
@JvmInline
value class ZeroBasedIndex(val value: Int)

/** A month as shown to people (1..12); any other number is an error. */
fun requireValue(month: Int): Int {
    require(month in 1..12) { "month $month is not in 1..12" }
    return month
}

@JvmName("requireValueOf")
fun Int.requireValue(): Int = requireValue(this)

/** The shown month (1..12) as Calendar's month. */
fun toZeroBased(month: Int): ZeroBasedIndex = ZeroBasedIndex(month - 1)

@JvmName("toZeroBasedOf")
fun Int.toZeroBased(): ZeroBasedIndex = toZeroBased(this)

/** Calendar's month as the shown month (1..12). */
fun ZeroBasedIndex.nextValue(): Int = IntValue(value).nextValue()

@JvmName("nextValueOf")
fun nextValue(month: ZeroBasedIndex): Int = month.nextValue()

/** A zero-based month number as the shown month (1..12). */
fun nextValue(month: Int): Int = IntValue(month).nextValue()

fun ZeroBasedIndex.fromZeroBased(): Int = nextValue()

/** The same as nextValue(), read as a property. */
val ZeroBasedIndex.nextValue: Int get() = nextValue()
