/*
 * Provides a selfie camera screen that adds two things to the shared base setup: it copies a
 * real-upload flag from the launch intent into the view model, and it closes the selfie tip
 * whenever the UI mode becomes PREVIEW. initView inflates the layout, binds the base callback and
 * view model, and installs the preview helper as widgets. Each resume reports the page to the
 * check-in tracker.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfietip

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.my.R
import app.databinding.AvatarBinding
import app.camera3.CameraPreviewHelper
import app.camera3.CommonCameraActivity
import app.checkin.CheckInTracker
import app.compat.AopHelper
import app.log.LoggerFacade
import driver.selfie.SelfieTipCameraViewModel

@Route(path = "/driver/selfie")
class SelfieTipCameraActivity : CommonCameraActivity() {

    override val viewModel: SelfieTipCameraViewModel by viewModels()

    override fun initView() {
        val binding = try {
            DataBindingUtil.setContentView<AvatarBinding>(
                this,
                R.layout.activity_selfie_tip_camera_layout
            )
        } catch (e: Resources.NotFoundException) {
            // Layout resource missing: report it and hand the activity to the helper
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            // Returning skips all of the wiring below, including reading the upload flag and
            // observing the UI mode.
            return
        }
        binding.setCallback(dataBinding)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        //基础组件
        val cameraPreviewHelper = CameraPreviewHelper(binding.root)
        cameraPreviewHelper.adjustTopBarMargin()
        widgets = cameraPreviewHelper
        //状态响应
        viewModel.realUpload = intent?.getBooleanExtra("key_real_upload", true) ?: true
        LoggerFacade.info(TAG) { "realUpload = ${viewModel.realUpload}" }
        viewModel.getUiMode().observe(this) {
            // Any mode other than PREVIEW leaves the tip as it is.
            if (it == EnumCameraActivityUiMode.PREVIEW) {
                viewModel.closeSelfieTip()
            }
        }
    }

    override fun getFacing(): Int {
        return 1
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen reports it again.
        CheckInTracker.instance.onCameraPageShows("4")
    }

    companion object {
        const val TAG = "SelfieTipCameraActivity"
    }
}
