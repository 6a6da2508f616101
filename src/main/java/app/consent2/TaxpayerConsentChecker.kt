/*
 * Decides whether the taxpayer consent popup may appear by comparing a per-user stored day key
 * with the current day, computed from the Clock2 time in the user's time zone. When the feature
 * switch is off, no key is read or written and the popup is always allowed. When it is on, the
 * first call on a new day stores that day's key, so later calls that day return false.
 */
package app.consent2

import app.config4.ConfigHolder
import app.log.LoggerFacade
import checkin.UserRepository
import app.login.LoginRepository
import ntp.Clock2
import prefs.PrefDelegate
import java.util.Calendar
import java.util.Date

object TaxpayerConsentChecker {

    // When the switch is on, the popup is shown at most once per day
    fun shouldShowPopup(): Boolean {
        if (isFeatureEnabled()) {
            val today = getTodayKey()
            // The keys are compared as plain strings, so a different time zone or clock can
            // produce a new key and allow a second popup.
            if (today == lastShowTime) {
                LoggerFacade.debug("TaxpayerConsentsChecker") {
                    "already popup today, so skip"
                }
                return false
            }
            // The key is saved before the popup is actually shown, so the day counts as used even
            // if showing fails later.
            lastShowTime = today
        }

        return true
    }

    private fun getTodayKey(): String {
        return kotlin.runCatching {
            // The key joins the year and the day of the year with a dash, for example "Y-45" for
            // day 45 of year Y; if anything throws, the result falls back to the default value.
            val calendar = Calendar.getInstance(UserRepository.getTimeZone())
            calendar.time = Date(Clock2.currentTimeMillis())
            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.DAY_OF_YEAR)}"
        }.getOrDefault("")
    }

    /**
     * The preference name includes the user id, which is read only once, when this object is first
     * initialized.
     */
    private var lastShowTime: String by PrefDelegate(
        "global",
        "taxpayer_pop_time_" + LoginRepository.dataStore.userId(),
        ""
    )

    private fun isFeatureEnabled(): Boolean {
        return TaxpayerConsentSettings.isEnabled()
    }
}
