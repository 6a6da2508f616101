/*
 * Requests special permissions through providers from a PermissionManager. A missing or already
 * granted provider gets its status reported at once; otherwise the provider's intent is launched
 * and one pending request is held until onActivityResult arrives with REQUEST_CODE, then the
 * status is rechecked and reported.
 */
package ui

import android.app.Activity
import android.content.Intent
import app.permission3.PermissionStatusData

class PermissionRequester(private val provider: PermissionManager) {
    /**
     * Holds at most one outstanding request; a new launch replaces any earlier one and its
     * callback.
     */
    private var pendingRequest: PendingRequest? = null

    fun interface ResponseCallback {
        fun onResponse(response: PermissionStatusData)
    }

    /**
     * Resultha besuelto de la espera hacia la respuesta de vuelta del intent.
     */
    class PendingRequest(val name: String?, val callback: ResponseCallback)

    fun request(activity: Activity, name: String?, callback: ResponseCallback) {
        val provider = provider.getSpecialPermissionProvider(name)
        if (provider == null || provider.isGranted()) {
            dispatchStatus(name, callback)
            return
        }
        val intent = provider.getIntent()
        activity.startActivityForResult(intent, REQUEST_CODE)
        /**
         * Saved after launching, so onActivityResult can find the callback for this request.
         */
        pendingRequest = PendingRequest(name, callback)
    }

    fun check(name: String?, callback: (PermissionStatusData) -> Unit) {
        dispatchStatus(name, callback)
    }

    private fun dispatchStatus(name: String?, callback: ResponseCallback) {
        val provider = provider.getSpecialPermissionProvider(name)
        // 0 = granted, 1 = denied, 2 = no provider for this permission
        val status = when {
            provider == null -> 2
            provider.isGranted() -> 0
            else -> 1
        }
        callback.onResponse(PermissionStatusData(status))
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return

        val pendent = pendingRequest
        // A result with the right code but no saved request is ignored.
        if (pendent == null) return

        // The status is rechecked from the provider instead of read from resultCode, so it
        // reflects the current grant state.
        dispatchStatus(pendent.name, pendent.callback)
        // Cleared after dispatch so a repeated result does not call the callback twice.
        pendingRequest = null
    }

    companion object {
        const val REQUEST_CODE = 999999
    }
}
