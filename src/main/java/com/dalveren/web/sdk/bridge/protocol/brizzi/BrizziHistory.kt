package com.dalveren.web.sdk.bridge.protocol.brizzi

/** One transaction of a BRIZZI card's history (BrizziCard.history), as the page receives it. */
data class BrizziHistory(
    val date: String? = null,
    val time: String? = null,
    val type: String? = null,
    val amount: String? = null
)
