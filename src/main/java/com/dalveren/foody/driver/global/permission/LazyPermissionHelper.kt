/*
 * Picks the permission helper for the running SDK once, on first use, and sends both the request
 * and the activity's result callback to that same instance.
 */
package com.dalveren.foody.driver.global.permission

import android.app.Activity
import android.os.Build
import app.common.LazyFactory

class LazyPermissionHelper : IRequestPermissionHelper {
    /**
     * SDK R and above get the two-stage helper; all lower versions get
     * MarshmallowPermissionHelper.
     */
    private val helperLazy = LazyFactory.create {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Android11PermissionHelper()
        } else {
            MarshmallowPermissionHelper()
        }
    }

    override suspend fun requestPermission(activity: Activity): IRequestPermissionHelper.RequestPermissionResult {
        return getHelper().requestPermission(activity)
    }

    fun getHelper(): BasePermissionHelper {
        return helperLazy.value
    }

    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The result must reach the instance whose pending map holds the suspended request.
        getHelper().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
