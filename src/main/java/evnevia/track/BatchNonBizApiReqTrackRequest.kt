package evnevia.track

import yc.c_2

/**
 * Defaults to an empty list, so a batch may carry no events.
 */
data class BatchNonBizApiReqTrackRequest(
    @c_2("events")
    val events: List<NonBizApiReqTrackRequest> = listOf()
) : ConsentConfig()
