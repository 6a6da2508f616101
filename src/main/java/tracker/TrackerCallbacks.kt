package tracker

import app.tracking.config.TrackingConfig

/**
 * The tracker config under the names the init task implements: the device fingerprints and the
 * A/B client id stand for the fingerprint, short DFP token and A/B signature.
 */
interface TrackerCallbacks : TrackingConfig {
    fun getDeviceFingerprint(): String?

    fun getShortFingerprint(): String?

    fun getAbClientId(): String

    override fun getFingerPrint(): String? = getDeviceFingerprint()

    override fun getShortDfpToken(): String? = getShortFingerprint()

    override fun getAbtestSignature(): String? = getAbClientId()
}
