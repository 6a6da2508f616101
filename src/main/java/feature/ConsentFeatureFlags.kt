package feature

import runtime.AppRuntimeConfig

/** Whether the optional consents (data sharing, marketing) are offered, from the host's feature checker. */
class ConsentFeatureFlags {
    fun isEnabled(): Boolean =
        AppRuntimeConfig.getInstance().featureChecker?.isFeatureEnabled(FEATURE_NAME) == true

    private companion object {
        const val FEATURE_NAME = "driver_optional_consents"
    }
}
