/*
 * Shows the same-day terms of service consent page with the back arrow hidden and closes the host
 * activity with a result. Accepting returns RESULT_OK and then sends an event to the React Native
 * side; a failed consent or going back returns RESULT_CANCELED.
 */
package consent2

import android.app.Activity
import android.view.View
import app.common.isActivityGone
import app.config4.ConfigHolder
import app.consent.web.BaseConsentFragment
import app.servicelocator.ServiceLoader
import app.AppContextHolder
import com.google.gson.JsonObject
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.toJson
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R

class SameDayTermsConsentFragment : BaseConsentFragment() {

    override val toolbarTitle: String = AppContextHolder.appContext
        .getString(R.string.consent_term_of_service_title_bar_text)

    override val consentUrl = ConfigHolder.configManager.config.consent.consentSameDay

    override val consentType = ConsentType.SPX_SAME_DAY_TERM_OF_SERVICE

    override fun initView(view: View) {
        super.initView(view)

        arguments
        view.findViewById<View>(R.id.iv_back).also {
            it.visibility = View.GONE
        }
    }

    override fun navigateNext() {
        finishWithResult(Activity.RESULT_OK)
        // The event goes out after finish is requested; if no IReactService is found the safe call
        // skips it.
        ServiceLoader.load(IReactService::class.java)?.emitEventToRN(
            "spxSameDayTrainingFinished",
            JsonObject().toJson()
        )
    }

    override fun onConsentFailed() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    override fun onBackPressed() {
        finishWithResult(Activity.RESULT_CANCELED)
    }

    /**
     * Unlike the other consent fragments here, any host activity that is not gone is finished,
     * whatever its type.
     */
    private fun finishWithResult(resultCode: Int) {
        activity?.takeIf { !it.isActivityGone() }?.apply {
            setResult(resultCode)
            finish()
        }
    }
}
