package account

import android.content.Context

/** The texts of the ToB page's error view (no network, or the page failed), from the app's strings. */
class ErrorPageTexts(private val context: Context) {
    fun noNetworkTitle(): String = context.getString(R.string.tob_error_no_network_title)
    fun noNetworkMessage(): String = context.getString(R.string.tob_error_no_network_message)
    fun errorTitle(): String = context.getString(R.string.tob_error_title)
    fun errorMessage(): String = context.getString(R.string.tob_error_message)
    fun retryButtonText(): String = context.getString(R.string.tob_error_retry)
}
