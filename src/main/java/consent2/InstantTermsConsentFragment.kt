/*
 * Shows the terms of service for ConsentType.SPX_TERM_OF_SERVICE as a consent web page whose title
 * and address are read once when the fragment is created. The back arrow is made visible, and
 * accepting or going back finishes the host with RESULT_OK or RESULT_CANCELED.
 */
package consent2

import android.app.Activity
import android.view.View
import app.common.isActivityGone
import app.config4.ConfigHolder
import app.consent.web.BaseConsentFragment
import app.AppContextHolder
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.SpxConsentAcquireActivity
import com.dalveren.foody.driver.my.R

class InstantTermsConsentFragment : BaseConsentFragment() {

    override val toolbarTitle: String = AppContextHolder.appContext
        .getString(R.string.spx_instant_tos)

    override val consentType = ConsentType.SPX_TERM_OF_SERVICE

    override val consentUrl = ConfigHolder.configManager.config.consent.consentSpx

    override fun initView(view: View) {
        super.initView(view)

        view.findViewById<View>(R.id.iv_back).visibility = View.VISIBLE
    }

    override fun navigateNext() {
        val actCaller = activity
        // Any other host type, or a gone activity, leaves the page open.
        if (!actCaller.isActivityGone() && actCaller is SpxConsentAcquireActivity) {
            actCaller.apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        val actCaller = activity
        if (!actCaller.isActivityGone() && actCaller is SpxConsentAcquireActivity) {
            actCaller.apply {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }
}
