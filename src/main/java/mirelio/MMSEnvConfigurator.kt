/*
 * Turns device info strings into the MMS endpoint environment. onInfoReady maps the country and
 * environment codes to enum values and stores them, along with the user and device ids, in
 * EnvManager. Both mappers accept a code in all upper or all lower case and fall back to a default
 * for anything else, including null.
 */
package mirelio

import app.media.api.DeviceInfoListener
import com.dalveren.sz.mmsendpointcommon.env.EnvManager
import com.dalveren.sz.mmsendpointcommon.env.MMSCountryInfo
import com.dalveren.sz.mmsendpointcommon.env.UserInfo

object MMSEnvConfigurator : DeviceInfoListener {

    /**
     * Country and environment share one MMSCountryInfo, while userId, appVersion and deviceId go
     * into a separate UserInfo; each is built and handed to EnvManager in one step.
     */
    override fun onInfoReady(country: String, envType: String, userId: Long, appVersion: String, deviceId: String) {
        EnvManager.setCountryInfo(MMSCountryInfo.CountryInfoBuilder()
                .setCountry(toCountryType(country))
                .setEnvType(toEnvType(envType)).build()
        )
        EnvManager.setUserInfo(UserInfo.Builder()
                .setAppDeviceId(deviceId)
                .setAppVersion(appVersion)
                .setUid(userId)
                .build()
        )
    }

    /**
     * Matching is exact per case, so "sg" and "SG" both map to COUNTRY_SG. "Sg", an unknown code
     * or null gives COUNTRY_ID, the same value as "ID".
     */
    fun toCountryType(country: String?): MMSCountryInfo.CountryType {
        return when (country) {
            "ID", "id" -> MMSCountryInfo.CountryType.COUNTRY_ID
            "MY", "my" -> MMSCountryInfo.CountryType.COUNTRY_MY
            "TH", "th" -> MMSCountryInfo.CountryType.COUNTRY_TH
            "PH", "ph" -> MMSCountryInfo.CountryType.COUNTRY_PH
            "SG", "sg" -> MMSCountryInfo.CountryType.COUNTRY_SG
            "VN", "vn" -> MMSCountryInfo.CountryType.COUNTRY_VN
            "AR", "ar" -> MMSCountryInfo.CountryType.COUNTRY_AR
            "BR", "br" -> MMSCountryInfo.CountryType.COUNTRY_BR
            "CL", "cl" -> MMSCountryInfo.CountryType.COUNTRY_CL
            "CO", "co" -> MMSCountryInfo.CountryType.COUNTRY_CO
            "MX", "mx" -> MMSCountryInfo.CountryType.COUNTRY_MX
            "ES", "es" -> MMSCountryInfo.CountryType.COUNTRY_ES
            "FR", "fr" -> MMSCountryInfo.CountryType.COUNTRY_FR
            "PL", "pl" -> MMSCountryInfo.CountryType.COUNTRY_PL
            "TW", "tw" -> MMSCountryInfo.CountryType.COUNTRY_TW
            "US", "us" -> MMSCountryInfo.CountryType.COUNTRY_US
            "IN", "in" -> MMSCountryInfo.CountryType.COUNTRY_IN
            else -> MMSCountryInfo.CountryType.COUNTRY_ID
        }
    }

    /**
     * Likewise "uat" gives ENV_UAT, while "Uat", "prod" or null gives ENV_LIVE, so any unmatched
     * string selects the live environment.
     */
    fun toEnvType(envType: String?): MMSCountryInfo.EnvType {
        return when (envType) {
            "LIVE", "live" -> MMSCountryInfo.EnvType.ENV_LIVE
            "UAT", "uat" -> MMSCountryInfo.EnvType.ENV_UAT
            "TEST", "test" -> MMSCountryInfo.EnvType.ENV_TEST
            "STAGING", "staging" -> MMSCountryInfo.EnvType.ENV_STAGING
            else -> MMSCountryInfo.EnvType.ENV_LIVE
        }
    }
}
