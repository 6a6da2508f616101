/*
 * Supplies the terms-of-service consent screen's settings to BaseConsentFragment: its consent
 * type, a toolbar title read from string resources, and the page URL from app config, all read
 * when the fragment is constructed.
 */
package consent2

import app.AppContextHolder
import app.config4.ConfigHolder
import app.consent.web.BaseConsentFragment
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R

class TermOfServiceConsent : BaseConsentFragment()  {

    override val consentType = ConsentType.TERM_OF_SERVICE

    override val toolbarTitle: String =
        AppContextHolder.accessor.context.getString(R.string.consent_term_of_service_title_bar_text)

    override val consentUrl: String = ConfigHolder.configManager.config.termsConfig.termsUrl

}
