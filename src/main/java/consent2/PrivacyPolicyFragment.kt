/*
 * Supplies only the privacy policy title, consent type and page address to BaseConsentFragment,
 * leaving display and navigation to the base class; title and address are read once at creation.
 */
package consent2

import app.config4.ConfigHolder
import app.consent.web.BaseConsentFragment
import app.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R

class PrivacyPolicyFragment : BaseConsentFragment() {

    override val toolbarTitle: String = AppContextHolder.appContext
        .getString(R.string.consent_privacy_policy_title_bar_text)

    override val consentType = ConsentType.PRIVACY_POLICY

    override val consentUrl = ConfigHolder.configManager.config.consent.consentPrivacyPolicy
}
