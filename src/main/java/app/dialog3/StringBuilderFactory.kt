/*
 * Returns a new, empty StringBuilder on every call, so callers never share one.
 */
package app.dialog3

object StringBuilderFactory : () -> StringBuilder {
    override fun invoke(): StringBuilder {
        return StringBuilder()
    }
}
