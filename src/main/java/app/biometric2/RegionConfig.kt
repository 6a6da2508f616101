/*
 * Builds a host name from the network config and app type, stores it, and serves biometric
 * endpoint URLs on that host. The URLs read whatever load last stored, so load must run before
 * they are used.
 */
package app.biometric2

import account.ToBAccModule
import com.dalveren.tob.acc.utils.CommonConst

object RegionConfig {

    private var config: String = ""

    fun load() {
        val module = ToBAccModule

        val config = module.config.networkConfig
        val globalDomain = CommonConst.countryDomainSuffixes
        // A missing config or region falls back to an empty key for the suffix lookup.
        val region = config?.region?.lowercase() ?: ""
        val domainSuffix = globalDomain[region]
        val domainPrefixEnv = CommonConst.environmentDomains[config?.env]
        val partnerPrefix =
            CommonConst.partnerPrefixes[module.config.applicationProvider.appInfo.appType] ?: ""

        // Joined as partner prefix, environment part, then country suffix. The local config above
        // shadows the field, which is why this.config is needed.
        this.config = partnerPrefix + domainPrefixEnv + domainSuffix
    }

    fun getConfig(): String {
        return config
    }

    object BiometricUrls {
        /**
         * Each getter rebuilds its URL on every read, so a later load call changes the host.
         */
        val enableBiometricsUrl: String
            get() = "https://" + getConfig() + "/api/v4/account/business/enable_biometrics"
        val disableBiometricsUrl: String
            get() = "https://" + getConfig() + "/api/v4/account/business/disable_biometrics"
        val initVerifyBiometricsUrl: String
            get() = "https://" + getConfig() + "/api/v4/account/business/init_verify_biometrics"
        val verifyBiometricsUrl: String
            get() = "https://" + getConfig() + "/api/v4/account/business/verify_biometrics"
    }
}
