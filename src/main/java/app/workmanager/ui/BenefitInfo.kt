package app.workmanager.ui

/**
 * The work manager dialog's form (written from its callers WorkManagerConfigDialog and
 * WorkManagerSettingsBinding): on / off and the three timing fields in seconds, as typed. The
 * binding's three edits (name, phone, email) are the period, flex and backoff fields, in order (a guess:
 * nothing else names them).
 */
class BenefitInfo {
    var isEnabled: Boolean = false
    var minPeriodSeconds: String? = null
    var minFlexSeconds: String? = null
    var minBackoffSeconds: String? = null

    var name: String?
        get() = minPeriodSeconds
        set(value) { minPeriodSeconds = value }
    var phone: String?
        get() = minFlexSeconds
        set(value) { minFlexSeconds = value }
    var email: String?
        get() = minBackoffSeconds
        set(value) { minBackoffSeconds = value }
}
