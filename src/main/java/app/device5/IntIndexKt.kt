/*
 * Inline wrapper around an Int. zeroBased() subtracts one, so IntIndex(1) becomes
 * ZeroBasedIndex(0).
 */
package app.device5

@JvmInline
value class IntIndex(
    val value: Int,
) {
    internal fun zeroBased() = ZeroBasedIndex(value - 1)
}
