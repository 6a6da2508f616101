package app.consent2

import feature.flags.FeatureChecker
import runtime.AppRuntimeConfig

/**
 * The taxpayer consent switches: whether the popup is asked for at all and whether the driver may
 * upload a document photo with it. The runtime config's feature checker decides; with no checker
 * both are off.
 */
object TaxpayerConsentSettings {
    private const val FEATURE_TAXPAYER_CONSENT = "taxpayer_consent"
    private const val FEATURE_TAXPAYER_CONSENT_UPLOAD = "taxpayer_consent_upload"

    private val checker: FeatureChecker?
        get() = AppRuntimeConfig.getInstance().featureChecker

    fun isEnabled(): Boolean = checker?.isFeatureEnabled(FEATURE_TAXPAYER_CONSENT) == true

    fun isUploadEnabled(): Boolean = checker?.isFeatureEnabled(FEATURE_TAXPAYER_CONSENT_UPLOAD) == true
}
