/*
 * Runs a photo-capture screen whose behaviour is chosen by the intent: a scene number selects a
 * CameraController use case, and an optional JSON extra supplies the capture config. The camera
 * permission is checked on start. When the permission is held or granted, the base view model's
 * refresh runs; when it is denied, a dialog leads to app settings. Confirmed photos and photos
 * picked from the gallery pass through PhotoCaptureViewModel together with the use case. That view
 * model's LiveData drive the loading dialog, the gallery cover and the flash icon, and an emitted
 * capture result ends the screen with RESULT_OK. Failures and cancels end it with RESULT_CANCELED.
 */
package com.dalveren.foody.driver.camera.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import app.error4.CaptureState
import app.dialog3.CommonDialog
import dispatchers.AppDispatchers
import driver.camera.createUseCase2
import app.log.LoggerFacade
import permissions.PermissionRequest
import permissions.PermissionUtils
import app.permission2.LocationPermissions
import strings.StringResolver
import app.camera.layout.CameraController
import picture.PhotoCaptureViewModel
import com.dalveren.foody.camera.picture.PhotoCaptureActivity
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureResult
import com.dalveren.foody.driver.gallery.GalleryCoverView
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import com.dalveren.foody.driver.widgets.ToastUtil
import kotlinx.coroutines.launch

@Route(path = "/driver/new_camera")
internal class DriverPhotoCaptureActivity : PhotoCaptureActivity(), PermissionUtils.PermissionCallbacks {

    companion object {
        /**
         * Key. Scene mapping to main function class
         */
        const val K_PHOTO_SCENE = "K_PHOTO_SCENE"
        /**
         * Intent extra holding the capture config as a JSON string; it is parsed by
         * getCustomizedConfig.
         */
        const val K_CUSTOMIZED_PHOTO_CONFIG = "K_CUSTOMIZED_PHOTO_CONFIG"
        /**
         * Result extra key under which onResult stores the PhotoCaptureResult serialized to JSON.
         */
        const val K_PICTURE_RESULT = "K_PICTURE_RESULT"

        /**
         * Scene used when the intent carries no K_PHOTO_SCENE extra.
         */
        const val DEFAULT_SCENE = 4
        /**
         * onPermissionsGranted and onPermissionsDenied ignore callbacks carrying any other code,
         * and onActivityResult handles only REQUEST_SELECT_PHOTO.
         */
        private const val PERMISSION_CODE = 233
        private const val REQUEST_SELECT_PHOTO = 234
    }

    private val mViewModel by viewModels<PhotoCaptureViewModel>()
    /**
     * A grant counts only if every entry here is granted, and a denial reacts if any entry is
     * denied.
     */
    private val permissions = arrayOf(Manifest.permission.CAMERA)
    /**
     * Set first thing in onCreate; reading it earlier, for example through controllerView, would
     * throw.
     */
    private lateinit var mUseCase: CameraController
    /**
     * Stays null if the layout has no goToGallery view, so the observers use safe calls on it.
     */
    private var mGallery: GalleryCoverView? = null
    /**
     * Holds defaults until onCreate replaces it with the config from the intent.
     */
    private var mCaptureConfig: PhotoCaptureConfig = PhotoCaptureConfig()

    override fun controllerView(): Int {
        return mUseCase.getLayoutId()
    }

    override fun previewView(): Int {
        return mUseCase.getPreviewLayoutId()
    }

    /**
     * Both camera preferences come from the config read in onCreate.
     */
    override fun preferAspectRatio(): Int {
        return mCaptureConfig.cameraConfig.targetRatio
    }

    override fun preferInitialCamera(): Int {
        return mCaptureConfig.cameraConfig.initCamera
    }

    /**
     * If the camera permission is missing, it is requested with a rationale and the outcome
     * arrives in onPermissionsGranted or onPermissionsDenied. If it is already held, the refresh
     * runs at once, so both paths reach triggerRefresh.
     */
    private fun checkPermissions() {
        val needRequest = !PermissionUtils.hasPermissions(this, *permissions)
        if (needRequest) {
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
            basePhotoCaptureViewModel.triggerRefresh()
        }
    }

    /**
     * With no extra this returns DEFAULT_SCENE, that is 4.
     */
    private fun getCameraScene(intent: Intent): Int {
        return intent.getIntExtra(K_PHOTO_SCENE, DEFAULT_SCENE)
    }

    /**
     * Returns a fresh default config when the extra is absent or safelyFromJson yields null.
     */
    private fun getCustomizedConfig(intent: Intent): PhotoCaptureConfig {
        intent.getStringExtra(K_CUSTOMIZED_PHOTO_CONFIG)?.run {
            // The return inside apply leaves getCustomizedConfig itself, so a parsed config skips
            // the default below.
            GsonProvider.def().safelyFromJson<PhotoCaptureConfig>(this, ConfigTypeToken().type)?.apply {
                return this
            }
        }
        return PhotoCaptureConfig()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The use case and config are set before super.onCreate so that the overridden layout,
        // ratio and camera hooks find them ready if the superclass calls those hooks there.
        mUseCase = createUseCase2(getCameraScene(intent))
        mCaptureConfig = getCustomizedConfig(intent)

        super.onCreate(savedInstanceState)
        // Looked up after super.onCreate, which comes before every use of mBinding here.
        mGallery = mBinding.root.findViewById(R.id.goToGallery)


        mUseCase.bindView(mBinding.root, this, mCaptureConfig)

        // May call triggerRefresh right away when the permission is already held.
        checkPermissions()

        mViewModel.setConfig(this, mCaptureConfig)

        initObserver()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to PermissionUtils with this activity as the PermissionCallbacks
        // receiver.
        PermissionUtils.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    private var loadingDialog: LoadingDialog? = null
    /**
     * A single dialog is created lazily and then reused. Nothing is shown or dismissed once the
     * activity is finishing or destroyed.
     */
    private fun showLoadingOrNot(show: Boolean) {
        if (isFinishing || isDestroyed) return
        val dialog = loadingDialog ?: LoadingDialog(this)
        loadingDialog = dialog
        if (show) {
            dialog.show()
        } else {
            dialog.dismiss()
        }
    }

    private fun initObserver() {
        mViewModel.getLoading().observe(this) {
            showLoadingOrNot(it)
        }

        // Any emitted capture result finishes the screen with RESULT_OK.
        mViewModel.getCaptureResult().observe(this) {
            onResult(Activity.RESULT_OK, it)
        }

        // A started torch shows the flash-on icon, and a failed or stopped torch shows flash-off.
        // A flash view that is not an ImageView is left unchanged.
        basePhotoCaptureViewModel.torchState.observe(this) {
            switchFlash.let { flash ->
                when (it) {
                    is CaptureState.CaptureStateFailed -> {
                        (flash as? ImageView)?.setImageResource(R.drawable.ic_flash_off)
                    }

                    is CaptureState.CaptureStateStarted -> {
                        (flash as? ImageView)?.setImageResource(R.drawable.ic_flash_on)
                    }

                    CaptureState.CaptureStateStopped -> {
                        (flash as? ImageView)?.setImageResource(R.drawable.ic_flash_off)
                    }
                }
            }
        }

        // The gallery button's visibility follows the selectable flag.
        mViewModel.getSelectable().observe(this) {
            mGallery?.isVisible = it
        }

        mViewModel.getPickedUri().observe(this) {
            mGallery?.setCoverUri(it)
        }
    }

    @Suppress("SameParameterValue")
    private fun onResult(resultCode: Int, result: PhotoCaptureResult? = null) {
        result?.run {
            setResult(
                resultCode,
                Intent().putExtra(K_PICTURE_RESULT, result.toJson())
            )
        } ?: run {
            setResult(resultCode)
        }
        finish()
    }

    override fun onCanceled() {
        onResult(Activity.RESULT_CANCELED)
    }

    override fun onConfirmed(file: String) {
        // Runs on the IO dispatcher inside lifecycleScope, so the upload is cancelled if the
        // activity is destroyed. Its outcome reaches the screen through the observed LiveData.
        lifecycleScope.launch(AppDispatchers.io()) {
            mViewModel.uploadPaths(listOf(file), mUseCase)
        }
    }

    override suspend fun onPhotoObtained(uri: Uri, index: Int): String {
        // A null from processPhoto becomes an empty string.
        return mViewModel.processPhoto(uri, mUseCase, index).orEmpty()
    }

    override fun onPhotoObtainedFailed() {
        // A toast and then a cancel, like onCameraInitFailed below.
        ToastUtil.makeToast(this, getString(R.string.fail_to_process_image), Toast.LENGTH_SHORT)
        onResult(Activity.RESULT_CANCELED)
    }

    override fun onCameraInitFailed() {
        ToastUtil.makeToast(this, getString(R.string.fail_to_open_camera), Toast.LENGTH_SHORT)
        onResult(Activity.RESULT_CANCELED)
    }

    override fun onGoToGallery() {
        LoggerFacade.info("PhotoCaptureActivity", GalleryClickLogger)
        // The selection comes back through onActivityResult with REQUEST_SELECT_PHOTO.
        mViewModel.openGallery(this, REQUEST_SELECT_PHOTO, mUseCase)
    }

    private var mPermissionDialog: CommonDialog? = null
    /**
     * A new dialog is built only when none is showing, so repeated denials do not stack dialogs.
     * Both buttons finish the activity; the positive button first opens the app settings.
     */
    private fun showPermissionDialog(title: String, message: String) {
        if (mPermissionDialog?.isShowing != true) {
            mPermissionDialog = CommonDialog.Builder.TitleMessageBuilder()
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringResolver.resolve(R.string.go_to_settings), { dialog, _ ->
                    LoggerFacade.info("VideoCaptureActivity", PermissionAllowLogger)
                    LocationPermissions.openAppSettings(this)
                    dialog.dismiss()
                    finish()
                })
                .setNegativeButton(StringResolver.resolve(R.string.later), { dialog, _ ->
                    LoggerFacade.info("VideoCaptureActivity", PermissionCloseLogger)
                    dialog.dismiss()
                    finish()
                }).show3(this)
        }
    }

    /**
     * For example, a grant of just CAMERA under PERMISSION_CODE passes both checks and refreshes
     * the camera.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (PERMISSION_CODE != requestCode) {
            return
        }

        LoggerFacade.info("PhotoCaptureActivity") { "onPermissionsGranted->$perms" }

        if (!perms.containsAll(permissions.toList())) {
            return
        }

        LoggerFacade.debug("PhotoCaptureActivity", CameraStartLogger)
        basePhotoCaptureViewModel.triggerRefresh()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (PERMISSION_CODE != requestCode) {
            return
        }

        LoggerFacade.info("PhotoCaptureActivity") { "onPermissionsDenied->$perms" }

        // The dialog appears only if a permission from the permissions array is among those
        // denied.
        if (perms.any { permissions.contains(it) }) {
            val title = resources.getString(R.string.camera_permission_title)
            val message = resources.getString(R.string.camera_permission_content)
            showPermissionDialog(title, message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_SELECT_PHOTO) {
            // A null or empty list, such as a cancelled picker, leaves the screen as it is.
            val uris = mViewModel.parseGalleryResult(resultCode, data)
            if (uris.isNullOrEmpty()) {
                return
            }
            // A single pick is shown like a captured photo. Several picks are processed in the
            // background with the use case.
            if (uris.size == 1) {
                uris.firstOrNull()?.apply {
                    basePhotoCaptureViewModel.showCapturedUri(this)
                }
            } else {
                lifecycleScope.launch(AppDispatchers.io()) {
                    mViewModel.processSelectedUris(uris, mUseCase)
                }
            }
        }
    }
}
