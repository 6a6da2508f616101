/*
 * A driver video recording screen built on VideoCaptureActivity. It asks for camera and microphone
 * access and starts the cameras only when both are held. It then reacts to the view model's
 * LiveData streams with a toast, a storage dialog, an unsaved-video prompt and a loading dialog.
 * Previews open through the router under request code 457. A result of RESULT_OK with video info
 * is mapped to an entity and inserted into the current user's database on the IO dispatcher.
 */
package com.dalveren.foody.driver.camera

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.camera.video.VideoCaptureActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import app.dialog3.CommonDialog
import app.error4.CameraEvent
import app.error4.CameraState
import app.capture.VideoInfo
import app.log.LoggerFacade
import app.permission2.LocationPermissions
import app.servicelocator.ServiceLoader
import app.video2.VideoEntityMapper
import database.UserDbProvider
import coroutine.AppDispatchers
import strings.StringResolver
import permission.PermissionUtils
import permission.PermissionRequest
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/driver/video_capture")
class DriverVideoCaptureActivity : VideoCaptureActivity(), PermissionUtils.PermissionCallbacks {

    /**
     * mInsufficientStorageDialog is rebuilt on every call, so it holds only the latest instance.
     * mLoadingDialog and mUnSavedVideoDialog are built once and reused. permissionDialog is
     * rebuilt whenever no earlier one is showing.
     */
    private var mInsufficientStorageDialog: CommonDialog? = null
    private var mLoadingDialog: LoadingDialog? = null
    private var mUnSavedVideoDialog: CommonDialog? = null
    private var permissionDialog: CommonDialog? = null

    /**
     * Both entries are required: checkPermissions needs all of them before starting cameras, and
     * onPermissionsGranted starts cameras only when the granted list contains every entry.
     */
    private val permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
    )


    /**
     * The safe-call chain means nothing opens if the router service is not registered; the result
     * comes back to this activity tagged with request code 457.
     */
    override fun doOpenPreviewPage(previewUri: String) {
        ServiceLoader.get(IRouterService::class.java)?.build("/driver/vide_player")
            ?.withString("K_VIDEO_PREVIEW_URI", previewUri)
            ?.putBoolean("K_SHOW_CONFIRM_BUTTON", true)
            ?.startForResult(this, 457)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the observers below are attached, so cameras may already be starting when
        // the LiveData subscriptions begin.
        checkPermissions()
        // The minimum duration is in milliseconds and integer-divided, so 15000 shows "15" and
        // 5500 shows "5".
        vm.videoX2Str.value = getString(
            R.string.video_recording_min_requirement,
            (getVideoCaptureParameters().minDuration / 1000).toString()
        )
        // Only an idle compression state reacts here, reported as an error toast repeating the
        // minimum-length requirement.
        vm.getCompressState().observe(this, Observer {
            when (it) {
                is CameraState.CameraStateIdle -> {
                    ToastUtil.showToast(
                        this,
                        getString(
                            R.string.video_min_requirement_toast,
                            (getVideoCaptureParameters().minDuration / 1000).toString()
                        ),
                        0,
                        ToastUtil.ToastIconType.ERROR
                    )
                }
            }
        })
        // Only preview events open the storage dialog; their index and videoInfo decide what its
        // OK button does.
        vm.getUiState().observe(this, Observer { event ->
            if (event is CameraEvent.CameraEventPreview) {
                showInsufficientStorageDialog(event.index, event.videoInfo)
            }
        })
        // Any emission shows the prompt; the emitted value is ignored.
        vm.getStopPrompt().observe(this, Observer {
            showUnSavedVideoDialog()
        })
        vm.getProcessing().observe(this, Observer {
            showLoadingOrNot((it))
        })
    }

    /**
     * When access is missing, the request goes out with a rationale and its outcome returns
     * through onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied. Otherwise
     * cameras start at once.
     */
    private fun checkPermissions() {
        if (!PermissionUtils.hasPermissions(this, *permissions)) {
            PermissionUtils.requestPermissions(
                PermissionRequest.PermissionRequestBuilder(
                    this,
                    PERMISSION_CODE,
                    *permissions
                ).setRationale(R.string.app_reminder_secondary_msg)
                    .setPositiveButtonText(R.string.next)
                    .setNegativeButtonText(R.string.cancel_uppercase)
                    .build()
            )
        } else {
            vm.initCameras(this)
        }
    }

    private fun showInsufficientStorageDialog(index: Int, videoInfo: VideoInfo? = null) {
        // Skips showing a dialog on a window that is finishing or destroyed.
        if (!this@DriverVideoCaptureActivity.isFinishing && !this@DriverVideoCaptureActivity.isDestroyed) {
            mInsufficientStorageDialog = CommonDialog.Builder.TitleMessageBuilder()
                .setTitle(getString(R.string.storage_clean_up_title))
                .setMessage(getString(R.string.storage_clean_up_content))
                .setPositiveButton(getString(R.string.ok), { _, _ ->
                    when {
                        // Index 0, or a missing videoInfo, cancels the whole capture. Any other
                        // case, for example index 2 with info present, deletes that video's temp
                        // files and leaves the screen open.
                        index == 0 -> {
                            onVideoResult(RESULT_CANCELED)
                        }
                        videoInfo == null -> {
                            onVideoResult(RESULT_CANCELED)
                        }
                        else -> {
                            vm.deleteTempFiles(videoInfo)
                        }
                    }
                })
                .create(this@DriverVideoCaptureActivity)
            if (mInsufficientStorageDialog?.isShowing != true) {
                mInsufficientStorageDialog?.show()
            }
        }
    }

    private fun showUnSavedVideoDialog() {
        if (!this@DriverVideoCaptureActivity.isFinishing && !this@DriverVideoCaptureActivity.isDestroyed) {
            // Built lazily on first use and reused, so repeated stop prompts share one dialog.
            if (mUnSavedVideoDialog == null) {
                mUnSavedVideoDialog = CommonDialog.Builder.TitleMessageBuilder()
                    .setTitle(getString(R.string.unsaved_video_title))
                    .setMessage(getString(R.string.unsaved_video_content))
                    .setPositiveButton(getString(R.string.yes), { _, _: Int ->
                        onVideoResult(RESULT_CANCELED)
                    })
                    .setNegativeButton(getString(R.string.download_cancel), { _, _ ->
                        mUnSavedVideoDialog?.dismiss()
                    })
                    .create(this@DriverVideoCaptureActivity)
            }
            // The showing check keeps a second emission from calling show on an already visible
            // dialog.
            if (mUnSavedVideoDialog?.isShowing != true) {
                mUnSavedVideoDialog?.show()
            }
        }
    }

    private fun showLoadingOrNot(loading: Boolean) {
        if (!this@DriverVideoCaptureActivity.isFinishing && !this@DriverVideoCaptureActivity.isDestroyed) {
            if (loading) {
                // The elvis keeps the first instance, so later true values reuse the same
                // configured dialog with a 0.4 dim.
                mLoadingDialog = mLoadingDialog ?: LoadingDialog(this).apply {
                    setDialogType(LoadingDialog.LoadingDialogType.LOADING_TITLE_MESSAGE)
                    setTitleText(StringResolver.getString(R.string.video_processing_dialog_title))
                    setContent(StringResolver.getString(R.string.video_processing_dialog_content))
                    setDimAmount(0.4f)
                }
                if (mLoadingDialog?.isShowing != true) {
                    mLoadingDialog?.show()
                }
            } else {
                // A false value dismisses only a visible dialog; a false before any true leaves
                // mLoadingDialog null and does nothing.
                if (mLoadingDialog?.isShowing == true) {
                    mLoadingDialog?.dismiss()
                }
            }
        }
    }

    private fun showPermissionDialog(title: String, message: String) {
        // A new dialog is built only when none exists or the last one is hidden, so repeated
        // denials do not stack dialogs.
        if (permissionDialog == null || !permissionDialog!!.isShowing()) {
            permissionDialog = CommonDialog.Builder.TitleMessageBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(
                    StringResolver.getString(R.string.go_to_settings),
                    { dialog: DialogInterface, which: Int ->
                        LoggerFacade.info("VideoCaptureActivity") { "showPermissionDialog->" + "allow click,jump setting page" }
                        // With dismissIfClick false the buttons dismiss manually. Settings opens
                        // first, then the capture ends as cancelled.
                        LocationPermissions.openAppSettings(this@DriverVideoCaptureActivity)
                        dialog.dismiss()
                        onVideoResult(RESULT_CANCELED)
                    },
                    dismissIfClick = false
                )
                .setNegativeButton(
                    StringResolver.getString(R.string.later),
                    { dialog: DialogInterface, which: Int ->
                        LoggerFacade.info("VideoCaptureActivity") { "showPermissionDialog->" + "close click" }
                        // Declining also ends the capture as cancelled, so the screen never stays
                        // open without permissions.
                        dialog.dismiss()
                        onVideoResult(RESULT_CANCELED)
                    },
                    dismissIfClick = false
                )
                .show(this)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Callbacks for other request codes are ignored.
        if (PERMISSION_CODE != requestCode) return
        LoggerFacade.info("VideoCaptureActivity") { "onPermissionsDenied->$perms" }
        // The camera check comes first: if both permissions are denied, only the camera message is
        // shown.
        if (perms.contains(Manifest.permission.CAMERA)) {
            val title: String = resources.getString(R.string.video_camera_auth_title)
            val message: String = resources.getString(R.string.video_camera_auth_content)
            showPermissionDialog(title, message)
        } else if (perms.contains(Manifest.permission.RECORD_AUDIO)) {
            val title: String = resources.getString(R.string.video_mic_auth_title)
            val message: String = resources.getString(R.string.video_mic_auth_content)
            showPermissionDialog(title, message)
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (PERMISSION_CODE != requestCode) return
        LoggerFacade.info("VideoCaptureActivity") { "onPermissionsGranted->$perms" }
        // If this callback lists only one of the two permissions, the cameras are not started.
        if (perms.containsAll(permissions.toList())) {
            LoggerFacade.debug("VideoCaptureActivity") { "onPermissionsGranted->start camera" }
            vm.initCameras(this)
        }
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the raw result to PermissionUtils, which dispatches to the granted and denied
        // callbacks above.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onVideoResult(resultCode: Int, videoInfo: VideoInfo?) {
        // The superclass handles the result first; persistence below applies only to RESULT_OK.
        super.onVideoResult(resultCode, videoInfo)
        if (resultCode == RESULT_OK) {
            // GlobalScope is not tied to this activity's lifecycle, so the insert continues after
            // the activity finishes.
            GlobalScope.launch(AppDispatchers.io()){
                // A null videoInfo, or no current user database, skips the insert without error.
                videoInfo?.let {
                    with(VideoEntityMapper) { it.toEntity() }.let {
                        UserDbProvider.getCurrentUserDb()?.videoDao()?.insertVideo(it)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Tags the permission request so the callbacks can tell it apart from other requests.
         */
        private const val PERMISSION_CODE = 233
    }
}
