/*
 * Shows the COD terms consent page with a back arrow, and finishes a live
 * SpxCodConsentsAcquireActivity host with RESULT_OK on accept or RESULT_CANCELED on back; other
 * hosts stay open. It also overrides the agree button label and the agreement tip text, in which
 * the terms wording links to a second terms page. Agree clicks, checkbox ticks and link clicks
 * each send a tracking event under the same page and section names.
 */
package consent2

import android.app.Activity
import android.text.SpannableString
import android.view.View
import app.common.isActivityGone
import app.config4.ConfigHolder
import app.consent.web.BaseConsentFragment
import number.format.SpanUtils
import app.servicelocator.ServiceLoader
import app.tracking8.TrackerUtils
import app.AppContextHolder
import com.google.gson.JsonObject
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.consent.ui.SpxCodConsentsAcquireActivity
import com.dalveren.foody.driver.my.R

class TermsOfCodConsentFragment : BaseConsentFragment() {

    override val toolbarTitle: String = AppContextHolder.appContext.getString(R.string.terms)

    override val consentType = ConsentType.TERM_OF_COD_FOR_SPX_INSTANT_SHOPEE

    override val consentUrl = ConfigHolder.configManager.config.consent.consentSpxCodContent

    override fun initView(view: View) {
        super.initView(view)

        view.findViewById<View>(R.id.iv_back).visibility = View.VISIBLE
    }

    override fun navigateNext() {
        val actCaller = activity
        if (!actCaller.isActivityGone() && actCaller is SpxCodConsentsAcquireActivity) {
            actCaller.apply {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        val actCaller = activity
        if (!actCaller.isActivityGone() && actCaller is SpxCodConsentsAcquireActivity) {
            actCaller.apply {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * These custom getters call getString on each access, so they need the fragment attached to a
     * context.
     */
    override val agreeButtonText: String
        get() = getString(R.string.agree_lower_case)

    override val agreementTips: SpannableString
        get() {
            // The part of the tip string matching the terms text becomes clickable; a tap records
            // a tracking event and builds a route to /main/hybrid carrying consentSpxCodTos as
            // url, skipped when no IRouterService is found.
            return with(SpanUtils) { getString(R.string.spx_cod_agree_privacy_policy).makeClickable(
                getString(R.string.terms)
            ) {
                trackTermsClick()
                ServiceLoader.load(IRouterService::class.java)?.build("/main/hybrid")
                    ?.putString("url", ConfigHolder.configManager.config.consent.consentSpxCodTos)
                    ?.build()
            } }
        }

    override fun onAgreeClick() {
        TrackerUtils.track(
            "foody_driver_home",
            "spx_cod_term_agreement_popup",
            "agree",
            "click"
        )
    }

    override fun onAgreeChecked(checked: Boolean) {
        // The checked value is ignored, so ticking and unticking send the same event.
        TrackerUtils.track(
            "foody_driver_home",
            "spx_cod_term_agreement_popup",
            "tick",
            "click"
        )
    }

    private fun trackTermsClick() {
        TrackerUtils.track(
            "foody_driver_home",
            "spx_cod_term_agreement_popup",
            "term",
            "click",
            JsonObject().apply {
                addProperty("term_type", "terms_of_service")
            }
        )
    }
}
