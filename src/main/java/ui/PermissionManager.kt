/*
 * Declares the contract for checking a list of app permissions, with results sent to an optional
 * listener, and for looking up special permission providers by name; Factory builds one from a
 * Context.
 */
package ui

import android.content.Context
import app.permission3.PermissionListRequest
import com.dalveren.addon.permissions.proto.PopupTapAction

interface PermissionManager {
    interface ResultListener {
        fun onResult(
            permissions: List<Boolean>?,
            authorizationStatus: List<Int>?,
            whenDonTGrant: PopupTapAction,
        )
    }

    interface Factory {
        fun init(context: Context): PermissionManager
    }

    fun checkAppPermissions(
        context: Context,
        request: PermissionListRequest,
        listener: ResultListener?
    )

    /**
     * A null result means no provider for that name, which PermissionRequester reports as status
     * 2.
     */
    fun getSpecialPermissionProvider(name: String?): SpecialPermissionProvider?
}
