package evnevia.track

/**
 * Returns the same receiver typed as T, so setup calls can chain.
 */
fun <T : ConsentConfig> T.configure(businessId: Int): T {
    this.setBusinessId(businessId)
    return this
}

/** Lets a failed upload be sent again [times] more times. */
fun <T : ConsentConfig> T.maxRetry(times: Int): T {
    retries = times
    return this
}

/** A batch of tracked request events, under the name the tracker uses. */
typealias BatchNonBizApiTrackRequest = BatchNonBizApiReqTrackRequest

/** One tracked request event with its common params (the header). */
typealias NonBizApiTrackRequest = NonBizApiReqTrackRequest
