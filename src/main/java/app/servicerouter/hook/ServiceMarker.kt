/*
 * Declares ServiceMarker, an empty class with no members or behavior.
 */
package app.servicerouter.hook

class ServiceMarker
