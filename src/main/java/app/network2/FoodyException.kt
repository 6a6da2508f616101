/*
 * Open base exception whose subclasses override its nullable message, null by default.
 */
package app.network2

open class FoodyException(open override val message: String? = null) : Exception()
