/*
 * Provides a camera screen built on the shared camera base class. initView inflates the layout,
 * wires the base's data-binding callback and the view model into it, and installs a preview helper
 * as the widgets. getPreferSize later reads the root frame's measured size, so it depends on
 * initView having set mBinding. Subclasses can override the view model while keeping this setup.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfie

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import app.databinding.ImageLayoutBinding
import app.callback6.Size2 as Size
import app.camera3.CameraPreviewHelper
import app.camera3.CommonCameraActivity
import app.camera3.CommonCameraViewModel
import app.compat.AopHelper
import app.log.LoggerFacade
import app.selfregistration.upload.DriverInfoViewModel

@Route(path = "/driver/selfie_camera")
open class SelfieCameraActivity : CommonCameraActivity() {
    /**
     * Set only in initView after inflation succeeds; reading it before that, or after the layout
     * failed to load, throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: ImageLayoutBinding

    override val viewModel: CommonCameraViewModel by viewModels<DriverInfoViewModel>()

    override fun getPreferSize(): Size {
        //提供照片期望大小
        val size = Size(mBinding.frameRoot.width, mBinding.frameRoot.height)
        LoggerFacade.debug(TAG) { "getPreferSize() >>> $size" }
        return size
    }

    override fun initView() {
        val binding = try {
            DataBindingUtil.setContentView<ImageLayoutBinding>(this, R.layout.activity_selfie_camera_layout)
        } catch (e: Resources.NotFoundException) {
            // Layout resource missing: report it and hand the activity to the helper
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            // Returning here leaves both mBinding and widgets unset.
            return
        }
        mBinding = binding
        binding.setCallback(dataBinding)
        binding.setState(viewModel)
        binding.lifecycleOwner = this
        //基础组件
        val cameraPreviewHelper = CameraPreviewHelper(binding.root)
        cameraPreviewHelper.adjustTopBarMargin()
        widgets = cameraPreviewHelper
    }

    override fun getFacing(): Int {
        return 1
    }

    companion object {
        private const val TAG = "SelfieCameraActivity"
    }
}
