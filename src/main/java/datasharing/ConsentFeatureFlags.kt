package datasharing

import feature.flags.FeatureChecker
import runtime.AppRuntimeConfig

/**
 * Whether the data-sharing (affiliates and marketing) consents are asked for: the runtime
 * config's feature checker decides; with no checker they are off.
 */
class ConsentFeatureFlags(
    private val checker: FeatureChecker? = AppRuntimeConfig.getInstance().featureChecker,
) {
    fun isEnabled(): Boolean = checker?.isFeatureEnabled(FEATURE_DATA_SHARING_CONSENT) == true

    fun isDataSharingEnabled(): Result<Boolean> = runCatching { isEnabled() }

    private companion object {
        const val FEATURE_DATA_SHARING_CONSENT = "data_sharing_consent"
    }
}
