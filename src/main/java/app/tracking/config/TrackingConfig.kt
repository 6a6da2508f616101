package app.tracking.config

import com.dalveren.shopeetracker.model.AbtestExperimentsData
import okhttp3.OkHttpClient

/**
 * What the host app hands the tracker at start: its HTTP client, app id, device fingerprints
 * and A/B experiment data.
 */
interface TrackingConfig {
    fun getHttpClient(): OkHttpClient

    fun getAppId(): Int

    fun getFingerPrint(): String?

    fun getShortDfpToken(): String?

    fun getAbtestSignature(): String?

    fun getExpData(key: String): AbtestExperimentsData?
}
