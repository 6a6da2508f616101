/*
 * Shows the ID camera screen: initView inflates a data-bound layout, passes the inherited
 * dataBinding and this activity's view model into it, and stores a CameraPreviewHelper built on
 * its root in widgets.
 */
package com.dalveren.foody.driver.selfregistration.camera.id

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.camera3.CameraPreviewHelper
import app.camera3.CommonCameraActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import app.compat.AopHelper
import app.databinding.ActivityIdCameraLayoutBinding
import app.logs.upload.DriverInfoUploadLogger

@Route(path = "/driver/id_camera")
class IdCameraActivity : CommonCameraActivity() {

    override val viewModel by viewModels<DriverInfoUploadLogger>()

    override fun initView() {
        // A missing layout resource is logged, the activity is finished, and initView returns
        // before any binding field is set.
        val binding: ActivityIdCameraLayoutBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_id_camera_layout)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        binding.setTierInfo(dataBinding)
        binding.setDriver(viewModel)
        binding.lifecycleOwner = this
        val cameraPreviewHelper = CameraPreviewHelper(binding.root)
        cameraPreviewHelper.adjustTopBarMargin()
        widgets = cameraPreviewHelper
    }

    override fun getFacing(): Int {
        // The profile camera screens return 1 here.
        return 0
    }
}
