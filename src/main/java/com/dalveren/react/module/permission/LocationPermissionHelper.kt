/*
 * Checks location permission grants and gathers foreground location permission names. The
 * background check picks its permission by platform level: the background permission on API 29 (Q)
 * and later, otherwise fine location. The foreground names come from an external map looked up by
 * two keys.
 */
package com.dalveren.react.module.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

object LocationPermissionHelper {
    private const val LOCATION_PERMISSION: String = Manifest.permission.ACCESS_FINE_LOCATION
    private const val BACKGROUND_LOCATION_PERMISSION: String = Manifest.permission.ACCESS_BACKGROUND_LOCATION

    @JvmStatic
    fun hasBackgroundLocationPermission(context: Context): Boolean {
        // Before API 29 there is no separate background permission, so the fine location grant is
        // checked instead.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BACKGROUND_LOCATION_PERMISSION
        } else {
            LOCATION_PERMISSION
        }
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission)
    }

    fun getForegroundLocationPermissions(): MutableList<String> {
        val permissions = mutableListOf<String>()
        // Keys missing from the map are skipped, so the list holds zero, one or two entries, with
        // fine before coarse.
        val foregroundFineLocation = ShopeePermissionHandler.permissionMap["foreground_location"]
        if (foregroundFineLocation != null) {
            permissions.add(foregroundFineLocation)
        }

        val foregroundCoarseLocation = ShopeePermissionHandler.permissionMap["foreground_coarse_location"]
        if (foregroundCoarseLocation != null) {
            permissions.add(foregroundCoarseLocation)
        }

        return permissions
    }

    fun ifAboveAndroid10AndHasForegroundPermission(context: Context): Boolean {
        // Fine location is checked only on API 30 (R) and above; every earlier level returns true
        // without any check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            hasForegroundLocationPermission(context)
        } else {
            true
        }
    }

    @JvmStatic
    fun hasForegroundLocationPermission(context: Context): Boolean {
        return PackageManager.PERMISSION_GRANTED ==
            ContextCompat.checkSelfPermission(context, LOCATION_PERMISSION)
    }

    fun shouldIgnore(permission: String): Boolean {
        // Exact string equality, so only the background permission returns true.
        return permission == BACKGROUND_LOCATION_PERMISSION
    }
}
