package app.model.config

// true for provider type codes 1 (network), 4 (fused) and 6
internal fun Int.isSupportedType(): Boolean {
    // GPS (2) and passive (3) codes from getProviderType fall outside this set.
    return this == 1 ||
            this == 4 ||
            this == 6
}
