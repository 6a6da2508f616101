package com.dalveren.foody.driver.global.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import app.log.LoggerFacade
import permission.PermissionUtils
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class BasePermissionHelper : IRequestPermissionHelper {
    companion object {
        private const val TAG = "AppPermissionManager"
    }

    /**
     * Pending callers keyed by request code. Each entry is removed before it is resumed, so a
     * continuation is resumed at most once.
     */
    private val pendingRequests =
            ConcurrentHashMap<Int, Continuation<IRequestPermissionHelper.RequestPermissionResult>>()

    /**
     * Check whether all the given permissions are granted.
     */
    fun hasPermissions(context: Context, permissions: List<String>): Boolean {
        return PermissionUtils.hasPermissions(context, *permissions.toTypedArray())
    }

    open fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // Unknown or repeated request codes find no entry and are ignored.
        val request = pendingRequests.remove(requestCode)
        request?.let {
            // An empty grantResults array (an interrupted request) counts as cancelled.
            val granted = grantResults.isNotEmpty() &&
                    grantResults.all { result -> result == PackageManager.PERMISSION_GRANTED }
            val result = if (granted) {
                IRequestPermissionHelper.RequestPermissionResult.GRANTED
            } else if (grantResults.isEmpty()) {
                IRequestPermissionHelper.RequestPermissionResult.CANCELLED
            } else {
                IRequestPermissionHelper.RequestPermissionResult.DENIED
            }
            LoggerFacade.info(TAG) { "on request permission result. granted = $granted" }
            request.resume(result)
        }
    }

    /**
     * Request some permissions from user at runtime.
     */
    suspend fun requestPermissions(activity: Activity, permissions: List<String>): IRequestPermissionHelper.RequestPermissionResult {
        return suspendCoroutine {
            // The lower 16 bits of the continuation's hash code are the request code. The activity
            // must pass its result to onRequestPermissionsResult, or the caller stays suspended.
            val requestCode = it.hashCode() and 0xFFFF
            // Registered before the system request is issued, so the entry exists when the result
            // comes back.
            pendingRequests[requestCode] = it
            activity.requestPermissions(permissions.toTypedArray(), requestCode)
        }
    }
}
