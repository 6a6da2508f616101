/*
 * Declares a two-method contract, start and stop, for service hooks.
 */
package app.servicerouter.hook

interface ServiceHook {
    fun start()
    fun stop()
}
