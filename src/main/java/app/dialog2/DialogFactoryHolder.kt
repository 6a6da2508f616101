/*
 * Holds one shared, nullable DialogFactory that any caller can set or read.
 */
package app.dialog2

object DialogFactoryHolder {
    var factory: DialogFactory? = null
}
