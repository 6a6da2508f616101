package com.dalveren.react.module.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.permission3.PermissionListRequest
import app.permission3.PermissionRequest
import com.dalveren.addon.permissions.proto.PopupTapAction
import ui.PermissionManager
import ui.SpecialPermissionProvider

/**
 * Answers the pages' permission questions (GAAppPermission) with Android's permissions: JS names
 * map to Android permissions through permissionMap; a status is 0 granted, 1 denied, 2 unknown name.
 */
class ShopeePermissionHandler(private val context: Context) : PermissionManager {
    private var pending: Pair<List<String>, PermissionManager.ResultListener>? = null

    override fun checkAppPermissions(
        context: Context,
        request: PermissionListRequest,
        listener: PermissionManager.ResultListener?,
    ) {
        val names = request.permissionList.orEmpty()
        val statuses = names.map { status(context, it) }
        listener?.onResult(statuses.map { it == GRANTED }, statuses, PopupTapAction.NONE)
    }

    fun requestAppPermissions(activity: Activity, request: PermissionRequest, listener: PermissionManager.ResultListener) {
        val names = request.permissionList.orEmpty()
        val missing = names.mapNotNull { permissionMap[it] }
            .filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            checkAppPermissions(activity, request, listener)
            return
        }
        pending?.let { (oldNames, oldListener) ->
            val oldStatuses = oldNames.map { status(activity, it) }
            oldListener.onResult(oldStatuses.map { it == GRANTED }, oldStatuses, PopupTapAction.NONE)
        }
        pending = names to listener
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        val (names, listener) = pending ?: return
        pending = null
        val statuses = names.map { status(activity, it) }
        listener.onResult(statuses.map { it == GRANTED }, statuses, PopupTapAction.NONE)
    }

    override fun getSpecialPermissionProvider(name: String?): SpecialPermissionProvider? = when (name) {
        "overlay" -> object : SpecialPermissionProvider {
            override fun isGranted(): Boolean =
                Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

            override fun getName(): String = "overlay"

            override fun getIntent(): Intent =
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.packageName))
        }
        else -> null
    }

    private fun status(context: Context, name: String): Int {
        val permission = permissionMap[name] ?: return UNKNOWN
        return if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) GRANTED else DENIED
    }

    companion object {
        private const val REQUEST_CODE = 16057
        private const val GRANTED = 0
        private const val DENIED = 1
        private const val UNKNOWN = 2

        @JvmField
        val permissionMap: Map<String, String> = mapOf(
            "camera" to Manifest.permission.CAMERA,
            "microphone" to Manifest.permission.RECORD_AUDIO,
            "foreground_location" to Manifest.permission.ACCESS_FINE_LOCATION,
            "foreground_coarse_location" to Manifest.permission.ACCESS_COARSE_LOCATION,
            "background_location" to Manifest.permission.ACCESS_BACKGROUND_LOCATION,
            "phone" to Manifest.permission.CALL_PHONE,
            "storage" to Manifest.permission.READ_EXTERNAL_STORAGE,
            "notification" to Manifest.permission.POST_NOTIFICATIONS,
        )
    }
}
