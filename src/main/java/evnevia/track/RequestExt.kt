package evnevia.track

/**
 * Returns the same receiver typed as T, so setup calls can chain.
 */
fun <T : ConsentConfig> T.configure(businessId: Int): T {
    this.setBusinessId(businessId)
    return this
}
