package app.diagnostics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionChecker {
    /**
     * returns true if app has Coarse location access and vice versa
     */
    @JvmStatic
    fun hasCoarseLocationPermission(context: Context): Boolean {
        // Only PERMISSION_GRANTED counts, so a denied or undeclared permission both give false.
        // This checks the current state and never prompts.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * returns true if app has fine location access and vice versa
     */
    @JvmStatic
    fun hasFineLocationPermission(context: Context): Boolean {
        // Checked independently of the coarse permission; callers needing either must call both.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }
}
