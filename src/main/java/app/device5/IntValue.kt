/*
 * Wraps an Int without a boxed object; nextValue passes value + 1 through requireValue.
 */
package app.device5

@JvmInline
value class IntValue(val value: Int) {
    fun nextValue(): Int = requireValue(value + 1)
}
