package com.dalveren.shopeetracker.eventhandler.sender.subsender

/**
 * The endpoint of an event type under the tracking URL: performance events (type 3) go to the
 * "/pf" path beside the "/tr" one; the other types to the tracking URL itself.
 */
object URLConvert {
    fun handler(trackingUrl: String, eventType: Int): String =
        if (eventType == 3) trackingUrl.replace("/tr", "/pf") else trackingUrl
}
