/*
 * Requests location permissions in two stages: first every permission from LocationPermissions
 * except background location, then background location on its own after the user accepts an in-app
 * tip dialog. Each system request suspends through the base class's requestPermissions, so the
 * activity must forward its result to onRequestPermissionsResult. A DENIED result in either stage
 * returns DENIED at once, and declining the dialog returns CANCELLED. A final check over the full
 * list decides between GRANTED and DENIED. requestBackgroundLocation turns the dialog's two
 * callbacks into a suspending Boolean.
 */
package com.dalveren.foody.driver.global.permission

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import coroutine.AppDispatchers
import app.dialog.AppDialogs
import app.permission2.LocationPermissions
import app.log.LoggerFacade
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@RequiresApi(Build.VERSION_CODES.M)
class Android11PermissionHelper : BasePermissionHelper() {
    companion object {
        private const val TAG = "AppPermissionManager.V30"
        /**
         * getForegroundPermissions filters on this exact string; the second stage also requests it
         * alone.
         */
        private const val BACKGROUND_LOCATION_PERMISSION = "android.permission.ACCESS_BACKGROUND_LOCATION"
    }

    override suspend fun requestPermission(activity: Activity): IRequestPermissionHelper.RequestPermissionResult {

        // first, check whether we have all common permissions.
        if (!hasPermissions(activity, getForegroundPermissions())) {
            LoggerFacade.info(TAG) {
                "don't have base permissions, should request for it."
            }
            val baseResult = requestPermissions(activity, getForegroundPermissions())
            // Only DENIED stops here; a CANCELLED result (empty grant results) falls through to
            // the background stage.
            if (baseResult == IRequestPermissionHelper.RequestPermissionResult.DENIED) {
                LoggerFacade.warn(TAG) {
                    "user has denied base permissions."
                }
                return IRequestPermissionHelper.RequestPermissionResult.DENIED
            }
        }

        // second, check whether we have the background location permission.
        if (!hasPermissions(activity, listOf(BACKGROUND_LOCATION_PERMISSION))) {
            LoggerFacade.info(TAG) {
                "don't have the background location permission, should request for it."
            }
            // request for background location permission with dialog.
            if (!requestBackgroundLocation(activity)) {
                LoggerFacade.warn(TAG) {
                    "user cancelled the request for background location permission."
                }
                return IRequestPermissionHelper.RequestPermissionResult.CANCELLED
            }
            // Background location is requested in its own call, after the foreground permissions.
            val backgroundResult =
                requestPermissions(activity, listOf(BACKGROUND_LOCATION_PERMISSION))
            if (backgroundResult == IRequestPermissionHelper.RequestPermissionResult.DENIED) {
                LoggerFacade.warn(TAG) {
                    "user has denied the background location permission."
                }
                return IRequestPermissionHelper.RequestPermissionResult.DENIED
            }
        }

        // The full list is checked again instead of trusting the stage results, so a CANCELLED
        // stage still ends as DENIED unless the permissions are actually held.
        return if (hasPermissions(activity, LocationPermissions.getPermissions())) {
            LoggerFacade.info(TAG) { "already have all the permissions needed by the app." }
            IRequestPermissionHelper.RequestPermissionResult.GRANTED
        } else {
            LoggerFacade.warn(TAG) { "user denied some permissions needed by the app." }
            IRequestPermissionHelper.RequestPermissionResult.DENIED
        }
    }

    /**
     * Get all permissions except the background location permission.
     */
    fun getForegroundPermissions(): List<String> {
        // If the list has no background entry, the filter returns every entry of the list.
        return LocationPermissions.getPermissions().filter { permission ->
            permission != BACKGROUND_LOCATION_PERMISSION
        }
    }

    /**
     * Show a tip dialog for the background location permission; returns whether the user agreed.
     */
    suspend fun requestBackgroundLocation(activity: Activity): Boolean {
        // The caller resumes only when the dialog invokes one of the two callbacks; if neither
        // runs, it stays suspended.
        return suspendCoroutine {
            // The dialog is shown on the main dispatcher from GlobalScope, so it appears whatever
            // dispatcher the caller uses, and cancelling the caller does not close it.
            GlobalScope.launch(AppDispatchers.main()) {
                AppDialogs.showLocationPermissionTip(
                    activity = activity,
                    positive = {
                        it.resume(true)
                    },
                    negative = {
                        it.resume(false)
                    }
                )
            }
        }
    }
}
