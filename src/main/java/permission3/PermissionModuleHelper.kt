/*
 * Passes a permission request from a React module to the activity and resolves the caller's
 * promise with the outcome. requestPermissions hands the request to the activity together with a
 * PermissionResultCallback that wraps the promise. When the result arrives, the callback resolves
 * the promise as a success. The resolved value carries the grant results, the authorization
 * statuses and the popup tap action's ordinal.
 */
package permission3

import bridge.BridgeResult
import com.dalveren.addon.permissions.proto.PopupTapAction
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import app.permission3.PermissionRequest
import app.permission3.PermissionResponseData
import ui.PermissionManager

class PermissionModuleHelper : ReactBaseModuleHelper() {

    fun requestPermissions(
        activity: PermissionAwareActivity2,
        request: PermissionRequest,
        promise: PromiseResolver<BridgeResult<PermissionResponseData>>
    ) {
        activity.requestPermissions(request, PermissionResultCallback(promise))
    }

    class PermissionResultCallback(private val promise: PromiseResolver<BridgeResult<PermissionResponseData>>) :
        PermissionManager.ResultListener {
        override fun onResult(
            permissionResults: List<Boolean>?,
            authorizationStatuses: List<Int>?,
            popupTapAction: PopupTapAction
        ) {
            // The promise is always resolved as a success, and null result lists are passed on
            // unchanged.
            promise.resolve(
                BridgeResult.success(
                    PermissionResponseData(
                        permissionResults,
                        authorizationStatuses,
                        popupTapAction.ordinal
                    )
                )
            )
        }
    }
}
