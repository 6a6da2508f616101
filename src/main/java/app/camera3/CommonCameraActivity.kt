/*
 * Runs a camera screen that captures or picks one photo and uploads it. On create it reads the
 * intent extras into the view model, builds the views, then asks for the camera and extra
 * permissions. Only when all of them are granted does initEvent bind the view model observers,
 * enable the orientation listener and start the camera. A successful camera open attaches a
 * preview surface, and the upload observers drive a progress dialog, the activity result and
 * finishing. Picking from the gallery sets mIsSelectingPicture, which blocks initEvent until a
 * retake clears it; a picked image is compressed on the IO dispatcher and passed to the view model
 * on the main dispatcher.
 */
package app.camera3

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.SensorManager
import android.os.Bundle
import android.view.OrientationEventListener
import androidx.annotation.MainThread
import androidx.lifecycle.lifecycleScope
import app.AppContextHolder
import app.base2.BaseActivity2
import app.camera2.CameraPreviewSurface
import app.camera2.IntentExtrasReader
import app.callback6.Size2
import app.checkin.CheckInTracker
import app.dialog3.CommonDialog
import app.dialog3.ProgressDialog
import app.dispatchers.AppDispatchers
import localmedia.MediaSelectorConfig
import app.log.LoggerFacade
import app.permission2.LocationPermissions
import app.permissionutils.PermissionRequest
import app.permissionutils.PermissionUtils
import app.resource.StringResolver
import app.servicelocator.ServiceLoader
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.camera.service.ICameraService
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import com.dalveren.foody.driver.selfregistration.camera.selfietip.SelfieTipCameraActivity
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.ExtraPermissions

@Deprecated(
    message = "This class is deprecated, use DriverPhotoCaptureActivity instead.",
    replaceWith = ReplaceWith("DriverPhotoCaptureActivity")
)
abstract class CommonCameraActivity : BaseActivity2(),
    PermissionUtils.PermissionCallbacks {

    companion object {
        private const val TAG = "CommonCameraActivity"
        /**
         * These request codes route the callbacks: the permission callbacks return early for any
         * other code, and onActivityResult only handles GALLERY_CODE.
         */
        private const val PERMISSION_CODE = 233
        private const val GALLERY_CODE = 234
    }

    abstract val viewModel: CommonCameraViewModel
    private var mDialog: ProgressDialog? = null

    lateinit var widgets: CameraPreviewHelper
    /**
     * True while the gallery flow is open. It makes initEvent do nothing, and it is cleared on a
     * cancelled pick, an empty list, a failed compression or a retake.
     */
    var mIsSelectingPicture = false
    /**
     * Created in onCreate but only enabled in initEvent; onDestroy disables it, which needs
     * onCreate to have run.
     */
    private lateinit var sOrientationEventListener: OrientationEventListener
    private var permissionDialog: CommonDialog? = null
    /**
     * Makes initEvent bind observers and start the camera at most once, since both the permission
     * grant path and onRetakeButtonClicked can call it.
     */
    private var mEventsStarted = false

    /**
     * The same array is used to check, to request, and to judge the granted and denied lists, so
     * adding an entry makes the camera wait for that permission too.
     */
    private val `permissions` = arrayOf(Manifest.permission.CAMERA) + ExtraPermissions.permissions

    /**
     * Click handlers for the layout; as an inner class they reach the activity's view model and
     * state.
     */
    val dataBinding = CameraActions()

    abstract fun getFacing(): Int

    abstract fun initView()

    /**
     * Defaults to the full display in pixels, e.g. a 1080 x 2340 screen gives Size2(1080, 2340);
     * onOpenCameraSuccess stores it as viewModel.previewSize.
     */
    open fun getPreferSize(): Size2 {
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        return Size2(width, height)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.readIntentExtras(intent)
        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.DARK)
        sOrientationEventListener = OrientationListener()

        initView()
        // Runs after initView because, with permissions already held, it goes straight to
        // initEvent, which passes the lateinit widgets to startCamera.
        checkPermissions()
    }

    override fun onDestroy() {
        // widgets is lateinit, so a subclass whose initView never assigns it fails here with an
        // uninitialized-property error.
        widgets.removeSurfaceView()
        sOrientationEventListener.disable()
        permissionDialog?.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        viewModel.pausePreview()
    }

    override fun onResume() {
        super.onResume()
        viewModel.resumePreview()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionUtils turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (PERMISSION_CODE != requestCode) {
            return
        }
        LoggerFacade.info(TAG) {
            "onPermissionsGranted->$perms"
        }
        // The camera starts only when the granted list holds every required permission; a partial
        // grant does nothing here and leaves the denied path to react.
        if (perms.containsAll(permissions.toList())) {
            LoggerFacade.debug(TAG) {
                "onPermissionsGranted->start camera"
            }
            initEvent()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (PERMISSION_CODE != requestCode) {
            return
        }
        LoggerFacade.info(TAG) {
            "onPermissionsDenied->$perms"
        }
        // One missing required permission is enough to show the settings dialog, whose buttons
        // both finish the activity.
        if (perms.any { permissions.contains(it) }) {
            LoggerFacade.warn(TAG) { "onPermissionsDenied() >>> key permission denied. finish directly" }
            showPermissionDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == GALLERY_CODE) {
            onGalleryResult(resultCode, data)
        }
    }

    private fun onGalleryResult(resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK != resultCode) {
            LoggerFacade.info(TAG) { "onGalleryResult() >>> not RESULT_OK" }
            mIsSelectingPicture = false
            return
        }

        // A null or empty list clears the flag and returns, so the preview flow can resume through
        // a retake.
        val list = IntentExtrasReader.readList(data, "media_list_gson")
        if (list.isNullOrEmpty()) {
            mIsSelectingPicture = false
            LoggerFacade.info(TAG) { "onGalleryResult() >>> empty content in RESULT_MEDIA_LIST_DATA_KEY" }
            return
        }

        LoggerFacade.info(TAG) { "onGalleryResult() >>> valid list return. size[${list.size}]" }
        lifecycleScope.launch(AppDispatchers.io()) {
            val cameraService = ServiceLoader.getService(ICameraService::class.java)

            // Only the first picked item is compressed, matching maxCount = 1, with a limit of 2 *
            // 1024 * 1024 = 2,097,152 bytes; a missing service gives null and takes the same
            // failure branch.
            val result = cameraService?.compressPicture(list.first().path, 2 * 1024 * 1024L)
            if (result == null) {
                LoggerFacade.error(TAG) { "compress failed." }
                mIsSelectingPicture = false
                return@launch
            }

            // The compressed result goes to the view model on the main dispatcher, while the
            // compression itself stays on IO.
            withContext(AppDispatchers.main()) {
                viewModel.onPictureTaken(result)
            }
        }
    }

    private fun checkPermissions() {
        // If anything is missing, a request with a rationale and next/cancel buttons is shown and
        // the result arrives through onRequestPermissionsResult; otherwise the camera starts at
        // once.
        if (!PermissionUtils.hasPermissions(this, *permissions)) {
            PermissionUtils.requestPermissions(
                PermissionRequest.PermissionRequestBuilder(
                    this,
                    PERMISSION_CODE,
                    *permissions
                ).setRationale(R.string.app_reminder_secondary_msg).setPositiveButtonText(R.string.next)
                    .setNegativeButtonText(R.string.cancel_uppercase)
                    .build()
            )
        } else {
            initEvent()
        }
    }

    private fun initEvent() {
        if (!mIsSelectingPicture && !mEventsStarted) {
            mEventsStarted = true
            bindEvents()
            sOrientationEventListener.enable()
            // Observers are bound before the camera starts, so the first open success or error
            // emission reaches its handler.
            viewModel.startCamera(this, widgets)
        }
    }

    private fun bindEvents() {
        viewModel.apply {
            // Each emission of uploadSuccess builds and attaches a fresh preview surface through
            // onOpenCameraSuccess.
            uploadSuccess.observe(this@CommonCameraActivity) {
                onOpenCameraSuccess()
            }

            error.observe(this@CommonCameraActivity) { error ->
                onOpenCameraFailure(error)
            }

            mutableUploadState.observe(this@CommonCameraActivity) {
                LoggerFacade.info(TAG) { "upload pic state = ${mutableUploadState.value}" }
                // The dialog is shown only for UploadPicState.UPLOAD; every other state dismisses
                // it.
                if (it == UploadPicState.UPLOAD) {
                    showProgressDialog()
                } else {
                    dismissProgressDialog()
                }
            }

            mutableMessage.observe(this@CommonCameraActivity) {
                ToastUtil.showToast(AppContextHolder.accessor.appContext, it, 0)
            }

            // The screen closes as soon as uploading becomes true.
            mutableUploading.observe(this@CommonCameraActivity) { uploading ->
                if (uploading) {
                    finish()
                }
            }

            mutableCode.observe(this@CommonCameraActivity) {
                updateProgressDialog(it)
            }

            // RESULT_OK is set even for a null upload result, in which case the intent carries no
            // file name or path.
            mutableUploadResult.observe(this@CommonCameraActivity) {
                val intent = Intent().apply {
                    if (null != it) {
                        putExtra("upload_file_name_extra", it.fileName)
                        putExtra("upload_file_path_extra", it.filePath)
                    }
                }
                setResult(RESULT_OK, intent)
            }
        }
    }

    @MainThread
    private fun onOpenCameraSuccess() {
        // previewSize has to be set before prepare, which receives viewModel.preferSize() for
        // sizing.
        viewModel.previewSize = getPreferSize()

        val surfaceDesc = CameraPreviewSurface(this)
        surfaceDesc.prepare(viewModel, viewModel.preferSize())
        // If the surface is not ready, nothing is attached and nothing retries here until
        // uploadSuccess emits again.
        if (!surfaceDesc.isPreviewReady()) {
            LoggerFacade.warn(TAG) { "onOpenCameraSuccess() >>> surfaceDesc not prepared" }
            return
        }

        widgets.addSurfaceView(surfaceDesc)
        LoggerFacade.info(TAG) { "onOpenCameraSuccess() >>> attach finish" }
    }

    private fun dismissProgressDialog() {
        // Clearing the reference lets updateProgressDialog skip its work and lets the next
        // showProgressDialog build a new dialog.
        mDialog?.dismiss()
        mDialog = null
    }

    @MainThread
    private fun onOpenCameraFailure(e: Throwable) {
        LoggerFacade.error(TAG) { "onOpenCameraFailure() >>> $e" }
        ToastUtil.showToastRes(this@CommonCameraActivity, R.string.fail_to_open_camera, 0)
    }

    private fun showPermissionDialog() {
        // A new dialog is built only when none exists or the last one is hidden, so repeated
        // denials do not stack dialogs.
        if (this.permissionDialog == null || this.permissionDialog?.isShowing == false) {
            this.permissionDialog =
                CommonDialog.Builder.TitleMessageBuilder()
                    .setTitle(StringResolver.getString(R.string.camera_permission_title))
                    .setMessage(StringResolver.getString(R.string.camera_permission_content))
                    .setPositiveButton(StringResolver.getString(R.string.allow_uppercase), { dialog, _ ->
                        LoggerFacade.info(TAG) { "showPermissionDialog->allow click,jump setting page" }
                        // After opening the app settings the activity finishes, so returning from
                        // settings does not resume this screen.
                        LocationPermissions.openAppSettings(this@CommonCameraActivity)
                        dialog.dismiss()
                        finish()
                    })
                    .setNegativeButton(StringResolver.getString(R.string.close_uppercase), { dialog, _ ->
                        LoggerFacade.info(TAG) { "showPermissionDialog->close click" }
                        dialog.dismiss()
                        finish()
                    }).show3(this)
        }
    }

    private inner class OrientationListener :
        OrientationEventListener(this@CommonCameraActivity, SensorManager.SENSOR_DELAY_NORMAL) {
        override fun onOrientationChanged(orientation: Int) {
            var degrees = 0
            // Maps sensor degrees to the nearest quarter turn: 100 gives 90, 200 gives 180 and 300
            // gives 270. Values 0 to 45 and 316 to 359, as well as ORIENTATION_UNKNOWN, give 0.
            when (orientation) {
                ORIENTATION_UNKNOWN -> {
                    // unknown orientation keeps 0 degrees
                }
                in 46 until 136 -> degrees = 90
                in 136 until 226 -> degrees = 180
                in 226 until 316 -> degrees = 270
            }

            // A change is posted only when the value is unset or different, which avoids an update
            // on every sensor tick. The assignment is launched on lifecycleScope, which runs on
            // the main thread.
            viewModel.mutableRotation.value.apply {
                if (null == this || degrees != this) {
                    lifecycleScope.launch {
                        viewModel.mutableRotation.value = degrees
                    }
                }
            }
        }
    }

    private fun showProgressDialog() {
        mDialog = ProgressDialog.Builder(this).setText(StringResolver.getString(R.string.uploading)).build()
        mDialog?.show()
    }

    private fun updateProgressDialog(progress: Int) {
        // Progress values may arrive off the main thread, so setPercent is posted to the UI
        // thread.
        runOnUiThread {
            mDialog?.setPercent(progress)
        }
    }

    inner class CameraActions {
        fun onFlashLightButtonClicked() {
            LoggerFacade.info(TAG) { "onFlashLightBtnClicked() >>> " }
            viewModel.toggleFlash()
        }

        fun onCloseButtonClicked() {
            LoggerFacade.info(TAG) { "onCloseBtnClicked() >>> " }
            val intent = Intent().apply {
                // The cancel result carries an explicit null file name, and the back press then
                // closes the screen.
                putExtra("upload_file_name_extra", null as String?)
            }
            setResult(Activity.RESULT_CANCELED, intent)
            this@CommonCameraActivity.onBackPressed()
        }

        fun onCameraTrigger() {
            LoggerFacade.info(TAG) { "onCameraTrigger() >>> " }
            viewModel.takePicture()
            // The capture is tracked with "4" when this is a SelfieTipCameraActivity and "-1" for
            // every other subclass.
            if (this@CommonCameraActivity is SelfieTipCameraActivity) {
                CheckInTracker.onCameraControl("4", "capture")
            } else {
                CheckInTracker.onCameraControl("-1", "capture")
            }
        }

        fun onGalleryButtonClicked() {
            LoggerFacade.info(TAG) { "onGalleryBtnClicked() >>> " }
            // The flag is set before the picker opens so that a permission grant arriving
            // meanwhile cannot start the camera.
            this@CommonCameraActivity.mIsSelectingPicture = true
            val config = MediaSelectorConfig(
                maxCount = 1,
                nextBtnText = AppContextHolder.accessor.appContext.getString(R.string.confirm),
            )
            PhotoSelectorActivity.launch(this@CommonCameraActivity, GALLERY_CODE, config)
        }

        fun onRetakeButtonClicked() {
            LoggerFacade.info(TAG) { "onRetakeBtnClicked() >>> " }
            // Clearing the flag and calling initEvent starts the camera only if it never started;
            // because mEventsStarted stays true, a second call does nothing. confirmPicture is
            // called in either case.
            if (mIsSelectingPicture) {
                mIsSelectingPicture = false
                this@CommonCameraActivity.initEvent()
            }
            viewModel.confirmPicture()
        }

        fun onSwitchCamera() {
            viewModel.switchSelfieTip()
        }

        /**
         * Starts the upload of the captured picture.
         */
        @MainThread
        fun onCaptureDone() {
            // Upload progress and completion come back through the mutableUploadState,
            // mutableCode, mutableUploadResult and mutableUploading observers bound in bindEvents.
            viewModel.upload()
        }
    }
}
