/*
 * Sets up the layout for a self-registration camera screen built on CommonCameraActivity. initView
 * inflates a data-bound layout and binds the inherited dataBinding and this activity's view model
 * into it. It then stores a CameraPreviewHelper, made from the root view, in the inherited widgets
 * field.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfregmormal

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import app.camera3.CommonCameraActivity
import app.camera3.CameraPreviewHelper
import app.compat.AopHelper
import app.databinding.SelfRegNormalCameraBinding
import app.driver.log.DriverLogReporter

@Route(path = "/driver/self_reg_normal_camera")
class SelfRegNormalCameraActivity : CommonCameraActivity() {

    override val viewModel: DriverLogReporter by viewModels()

    override fun initView() {
        // A missing layout resource is logged and the activity is finished. initView then returns
        // before any binding or widgets assignment happens.
        val binding: SelfRegNormalCameraBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_self_reg_normal_camera_layout)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        binding.dataBinding = dataBinding
        binding.viewModel = viewModel
        binding.lifecycleOwner = this

        val previewHelper = CameraPreviewHelper(binding.root)
        previewHelper.adjustTopBarMargin()
        widgets = previewHelper
    }

    /**
     * Facing value handed to the base class, fixed at 0 for this screen.
     */
    override fun getFacing(): Int = 0

}
