/*
 * Shows the self-registration selfie camera: initView inflates the layout, keeps the binding in
 * mBinding, wires data and view model, sets the tip text and a CameraPreviewHelper, then watches
 * the view model's UI mode. getPreferSize reads the preview's size through mBinding, so it relies
 * on initView having run first.
 */
package com.dalveren.foody.driver.selfregistration.camera.profile

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.camera3.CameraPreviewHelper
import app.camera3.CommonCameraActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode
import com.dalveren.foody.driver.my.R
import app.compat.AopHelper
import app.databinding.ActivitySelfRegAvatarCameraBinding
import app.log.LoggerFacade
import camera.upload.ProfileCameraViewModel
import app.callback6.Size2

@Route(path = "/driver/profile_camera_new")
class NewProfileCameraActivity : CommonCameraActivity() {

    lateinit var mBinding: ActivitySelfRegAvatarCameraBinding

    override val viewModel by viewModels<ProfileCameraViewModel>()

    companion object {
        private const val TAG = "NewProfileCameraActivity"
    }

    /**
     * Returns the preview view's width and height in pixels, e.g. 1080 by 1440 gives Size2(1080,
     * 1440); before layout both are 0, and a call before mBinding is assigned throws from the
     * lateinit.
     */
    override fun getPreferSize(): Size2 {
        return Size2(mBinding.cameraPreview.width, mBinding.cameraPreview.height).also {
            LoggerFacade.debug(TAG) { "getPreferSize() >>> $it" }
        }
    }

    override fun initView() {
        val binding: ActivitySelfRegAvatarCameraBinding = try {
            DataBindingUtil.setContentView(this, R.layout.self_reg_avatar_camera_layout)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        mBinding = binding
        binding.setDataBinding(dataBinding)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        binding.tipText.text = getString(R.string.onboarding_selfie_tip)

        val cameraPreviewHelper = CameraPreviewHelper(binding.root)
        cameraPreviewHelper.adjustTopBarMargin()
        widgets = cameraPreviewHelper

        viewModel.getUiMode().observe(this) {
            // Each PREVIEW emission closes the selfie tip; other modes leave it alone, and the
            // observer stops with this activity's lifecycle.
            if (it == EnumCameraActivityUiMode.PREVIEW) {
                viewModel.closeSelfieTip()
            }
        }
    }

    override fun getFacing(): Int {
        return 1
    }
}
