/*
 * Declares a class with no members that can be passed wherever a Serializable value is required.
 */
package app.marker

import java.io.Serializable

class EmptySerializable: Serializable
