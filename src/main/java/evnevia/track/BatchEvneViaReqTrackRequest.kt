package evnevia.track

import yc.c_2

/**
 * Defaults to an empty list, so a batch may carry no events.
 */
data class BatchEvneViaReqTrackRequest(
    @c_2("events")
    val events: List<EvneViaReqTrackRequest> = listOf()
) : ConsentConfig()
