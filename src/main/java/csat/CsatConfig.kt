/*
 * Holds the application and settings used by the CSAT feature. init must run first:
 * getApplicationInfo reads a lateinit field, and the id and secret fall back to empty strings
 * until init has run.
 */
package csat

import android.app.Application
import app.chat7.CountryDomainMapper
import garvatia.api.AppInfoProvider2
import garvatia.api.UserConfig
import com.dalveren.livechat.garvatia.proto.ApplicationInfo

internal class CsatConfig : AppInfoProvider2 {
    var application: Application? = null
        private set

    private lateinit var applicationInfo: ApplicationInfo
    var region: String? = null
        private set

    private var envSuffix = ""
    var csatUrl: String? = null
        private set

    fun init(application: Application, config: UserConfig) {
        this.application = application
        this.applicationInfo = config.getApplicationInfo()

        region = CountryDomainMapper.getDomain(applicationInfo.country)
        // Only test, uat and staging add a suffix, so uat turns the host prefix into chatbot.uat;
        // other environments keep the bare prefix.
        if (applicationInfo.environment == "test"
            || applicationInfo.environment == "uat"
            || applicationInfo.environment == "staging"
        ){
            envSuffix = "." + applicationInfo.environment
        }

        csatUrl = "https://chatbot${envSuffix}.$region/csat?"
    }

    override fun getApplicationInfo(): ApplicationInfo {
        return applicationInfo
    }

    override fun getAppId(): String {
        return region ?: ""
    }

    /**
     * Returns the CSAT URL built in init rather than a separately stored value.
     */
    override fun getAppSecret(): String {
        return csatUrl ?: ""
    }
}
