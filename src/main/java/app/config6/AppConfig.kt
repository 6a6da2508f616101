/*
 * Holds process-wide mutable numeric limits, a retry count and a lookup map, exposed as static
 * fields to Java.
 */
package app.config6

object AppConfig {
    @JvmStatic
    var defaultLimit = 100
    @JvmStatic
    var smallLimit = 50
    @JvmStatic
    var minLimit = 20
    @JvmStatic
    var retryCount = 10
    @JvmStatic
    var maxLimit = 100
    @JvmStatic
    var values: Map<Int, Int> = emptyMap()
}
