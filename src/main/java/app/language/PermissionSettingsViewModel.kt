/*
 * Backs a settings screen with camera, album and display-over-other-apps switches, each exposed as
 * LiveData that the view observes. refreshPermissionStates reads the real system state into all
 * three switches, except while a runtime request is in flight. Turning camera or album on starts a
 * runtime request, and the host activity must forward its outcome to onRequestPermissionsResult; a
 * denial leads to a dialog that points to app settings. Turning any switch off, or turning the
 * overlay switch on, shows a confirm dialog whose cancel path puts the switch back. Every toggle
 * click is also sent to the tracker.
 */
package app.language

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.json.putString
import app.json.toJsonObject
import app.permission2.LocationPermissions
import app.tracking8.TrackerUtils
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.tracker.settings.SettingsTrackInfo
import com.dalveren.foody.driver.tracker.settings.ToggleType
import com.google.gson.JsonObject
import permission.ExtraPermissions
import pop.Pop
import pop.launch.DialogPopLauncher
import popup.PopupConfig
import popup.background.BackgroundPopupManager
import permissionutil.PermissionUtils
import dialog.ConfirmDialogParams
import resource.mutableStringOf

class PermissionSettingsViewModel : ViewModel() {
    // 系统权限请求进行中时不刷新开关状态
    private var requesting = false
    // 弹窗权限开关状态
    private val _overlayPermission = MutableLiveData<Boolean>()
    val overlayPermission: LiveData<Boolean> = _overlayPermission
    // 相册权限开关状态
    private val _albumPermission = MutableLiveData<Boolean>()
    val albumPermission: LiveData<Boolean> = _albumPermission
    val albumPermissions = ExtraPermissions.galleryPermissions
    /**
     * Hides the album row when ExtraPermissions supplies no gallery permissions; computed once at
     * construction and never updated afterwards.
     */
    val permissionFlag: LiveData<Int> = MutableLiveData(if(albumPermissions.isEmpty()) View.GONE else View.VISIBLE)

    private val _cameraPermission = MutableLiveData<Boolean>()
    val cameraPermission: LiveData<Boolean> = _cameraPermission
    val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

    companion object {
        private const val REQ_CAMERA = 100
        private const val REQ_ALBUM =  101
    }

    /**
     * Skipped entirely while requesting is true; otherwise overwrites all three switches with the
     * current system state, which also undoes any switch position the user set without a matching
     * grant.
     */
    fun refreshPermissionStates(activity: Activity) {
        if (requesting) return
        _cameraPermission.value = PermissionUtils.hasPermissions(activity, *cameraPermissions)
        _albumPermission.value = PermissionUtils.hasPermissions(activity,  *albumPermissions)
        _overlayPermission.value = BackgroundPopupManager.isPopupAllowed(activity)
    }

    /**
     * The overlay switch is never requested at runtime: both directions go through a dialog, with
     * continue text for on and stop text for off. Confirm opens the popup settings screen and
     * falls back to the app settings page when that returns false. The switch changes only on
     * cancel or on a later refreshPermissionStates.
     */
    fun toggleOverlayPermission(activity: Activity, isChecked: Boolean) {
        trackToggleEvent("settings_toggle", "click", SettingsTrackInfo(ToggleType.DISPLAY_OVER_OTHER_APPS.value, isChecked))
        val content = if (isChecked) mutableStringOf(R.string.setting_continue_content) else mutableStringOf(R.string.stop_authorizing_content)
        showAuthorizingDialog(activity, content, {
            val success =BackgroundPopupManager.openSettings(activity)
            if (!success) {
                LocationPermissions.openAppSettings(activity, null)
            }
        }, {
            // Cancel reverses the user's flip, e.g. unchecking (false) restores true.
            val toRequest = !isChecked
            _overlayPermission.value = toRequest
        })
    }

    fun toggleCameraPermission(activity: Activity, isChecked: Boolean) {
        trackToggleEvent("settings_toggle", "click", SettingsTrackInfo(ToggleType.ACCESS_CAMERA.value, isChecked))
        // Turning on goes straight to the system prompt, and requesting blocks refreshes until the
        // result is handled.
        if (isChecked) {
            requesting = true
            ActivityCompat.requestPermissions(activity, cameraPermissions, REQ_CAMERA)
            return
        }
        // Turning off only offers the app settings page; each button is tracked with its own
        // button_type.
        showAuthorizingDialog(activity,  mutableStringOf(R.string.stop_authorizing_content), {
            LocationPermissions.openAppSettings(activity, null)
            val alertParams = JsonObject()
                .putString("alert_type", "camera_auth")
                .putString("button_type", "settings")
            TrackerUtils.instance.track("foody_driver_alert_popup", targetType = "alert_button", operation = "click", data = alertParams)
        }, {
            val toRequest = !isChecked
            _cameraPermission.value = toRequest
            val alertParams = JsonObject()
                .putString("alert_type", "camera_auth")
                .putString("button_type", "go_back")
            TrackerUtils.instance.track("foody_driver_alert_popup", targetType = "alert_button", operation = "click", data = alertParams)
        })
    }

    fun toggleAlbumPermission(activity: Activity, isChecked: Boolean) {
        trackToggleEvent("settings_toggle", "click", SettingsTrackInfo(ToggleType.ACCESS_ALBUM.value, isChecked))
        if (isChecked) {
            requesting = true
            ActivityCompat.requestPermissions(activity, albumPermissions, REQ_ALBUM)
            return
        }
        showAuthorizingDialog(activity, mutableStringOf(R.string.stop_authorizing_content), {
            LocationPermissions.openAppSettings(activity, null)
        }, {
            // Cancel restores the switch to on, the same outcome as the camera's !isChecked
            // because isChecked is false here.
            _albumPermission.value = true
        })
    }

    /**
     * The activity must call this with its own result arguments; request codes other than
     * REQ_CAMERA and REQ_ALBUM are ignored.
     */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            REQ_CAMERA -> onCameraResult(activity, permissions, grantResults)
            REQ_ALBUM -> onAlbumResult(activity, permissions, grantResults)
        }
    }

    private fun onCameraResult(activity: Activity, permissions: Array<out String>, grantResults: IntArray) {
        handleRequestResult(activity, cameraPermissions, permissions, grantResults)
    }

    private fun onAlbumResult(activity: Activity, permissions: Array<out String>, grantResults: IntArray) {
        handleRequestResult(activity, albumPermissions, permissions, grantResults)
    }

    private fun handleRequestResult(
        activity: Activity,
        perms: Array<out String>,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // A permission counts as granted only if it appears in the returned list with
        // PERMISSION_GRANTED; a missing entry (indexOf gives -1) counts as denied. E.g. a request
        // that comes back with empty arrays yields false for CAMERA. An empty perms array makes
        // all() return true.
        val allGranted = perms.all { p ->
            val idx = permissions.indexOf(p)
            val result = if (idx in grantResults.indices) grantResults[idx] else PackageManager.PERMISSION_DENIED
            result == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) {
            resetRequestingAndRefresh(activity)
        } else {
            // On denial, requesting stays set until the user answers the continue dialog.
            showOverlayContinueDialog(activity)
        }
    }

    /**
     * The negative button and dismissal both run cancel, the positive button runs confirm, and any
     * other which value does nothing.
     */
    private fun showAuthorizingDialog(activity: Activity, content: String, confirm: () -> Unit, cancel: () -> Unit) {
        val params = ConfirmDialogParams(
            negativeText = mutableStringOf(R.string.stop_authorizing_negative_text),
            positiveText = mutableStringOf(R.string.stop_authorizing_positive_text),
            content = content
        )
        val callback = object : Pop.ClickCallback {
            override fun onClick(pop: Pop?, which: Int, data: JsonObject?) {
                when (which) {
                    DialogInterface.BUTTON_NEGATIVE -> { cancel() }
                    DialogInterface.BUTTON_POSITIVE -> { confirm() }
                }
            }
        }
        val cancelCallback = object : Pop.CancelCallback {
            override fun onCancel(pop: Pop?) {
                cancel()
            }
        }
        val popConfig = PopupConfig(
            popName = "SystemSettingAuthorizingDialog",
            data = params,
            callback = callback,
            cancelCallback = cancelCallback,
            activity = activity
        )
        DialogPopLauncher().show(popConfig)
    }

    /**
     * page becomes the tracker's targetType; without settingsTrackInfo the event is sent with null
     * data.
     */
    fun trackToggleEvent(page: String? = null, operation: String, settingsTrackInfo: SettingsTrackInfo? = null) {
        TrackerUtils.instance.track("foody_driver_system_settings", targetType = page, operation = operation, data = settingsTrackInfo?.toJsonObject())
    }

    private fun showOverlayContinueDialog(activity: Activity) {
        showAuthorizingDialog(activity, mutableStringOf(R.string.setting_continue_content), {
            // Cleared before leaving, so later refreshPermissionStates calls are no longer
            // skipped.
            requesting = false
            LocationPermissions.openAppSettings(activity, null)
        }, {
            requesting = false
            // Cancel re-reads the system state, so a switch left on after a denial shows the real
            // state again.
            refreshPermissionStates(activity)
        })
    }

    private fun resetRequestingAndRefresh(activity: Activity) {
        requesting = false
        refreshPermissionStates(activity)
    }
}
