/*
 * Requests the whole LocationPermissions list in one system request when any of it is missing.
 * When all are already held, it returns GRANTED without prompting.
 */
package com.dalveren.foody.driver.global.permission

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import app.permission2.LocationPermissions
import app.log.LoggerFacade

@RequiresApi(Build.VERSION_CODES.M)
class MarshmallowPermissionHelper : BasePermissionHelper() {
    companion object {
        private const val TAG = "AppPermissionManager.V19"
    }

    override suspend fun requestPermission(activity: Activity): IRequestPermissionHelper.RequestPermissionResult {
        if (hasPermissions(activity, LocationPermissions.getPermissions())) {
            LoggerFacade.info(TAG) { "already have all the permissions needed by the app." }
            return IRequestPermissionHelper.RequestPermissionResult.GRANTED
        } else {
            LoggerFacade.info(TAG) {
                "don't have all permissions needed by app, should request for it."
            }
            // The base class resolves this as GRANTED only if every result is granted, CANCELLED
            // on an empty result array, and DENIED otherwise.
            return requestPermissions(activity, LocationPermissions.getPermissions())
        }
    }
}
