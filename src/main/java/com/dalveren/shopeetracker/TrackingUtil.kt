/*
 * Fills numbered placeholders in a position ID from a location map.
 */
package com.dalveren.shopeetracker

object TrackingUtil {
    fun generatePositionCode(positionID: String, location: Map<String, Number>): String {
        return location.entries.fold(positionID) { callPositionID, (key, value) ->
            if (key.startsWith("c") || key.startsWith("d")) {
                // For example, "c1-N_d2-N" with c1=3 becomes "c1-3_d2-N"; keys not starting with c
                // or d leave the code unchanged.
                callPositionID.replace("$key-N", "$key-$value", false)
            } else callPositionID
        }
    }
}
