/*
 * Holds only the status string parsed from a Directions API response.
 */
package app.network7

internal data class DirectionsResponse(val status: String = "")
