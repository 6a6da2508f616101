package account.deletion

import prefs.BooleanPreference

/**
 * Remembers that this driver asked for the account's deletion (kept across restarts).
 */
object AppConfigProvider {
    private val deletionRequestedPref = BooleanPreference("account_deletion", "deletion_requested", false)
    private var requested by deletionRequestedPref

    fun setDeletionRequested(requested: Boolean) {
        this.requested = requested
    }
}
