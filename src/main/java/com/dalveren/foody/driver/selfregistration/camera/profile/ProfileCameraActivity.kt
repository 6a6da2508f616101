/*
 * Shows a profile camera screen: initView inflates its layout, binds the inherited dataBinding as
 * summary and the ProfileCameraViewModel as detail, and stores a CameraPreviewHelper built on its
 * root in widgets; getFacing reports 1.
 */
package com.dalveren.foody.driver.selfregistration.camera.profile

import android.content.res.Resources
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import app.camera3.CameraPreviewHelper
import app.camera3.CommonCameraActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.foody.driver.my.R
import app.compat.AopHelper
import app.databinding.ActivityProfileCameraLayoutBinding
import camera.upload.ProfileCameraViewModel

@Route(path = "/driver/profile_camera")
class ProfileCameraActivity : CommonCameraActivity() {

    override val viewModel by viewModels<ProfileCameraViewModel>()

    override fun initView() {
        // On a missing layout resource the error is logged and the activity finished; returning
        // here skips all later setup.
        val binding: ActivityProfileCameraLayoutBinding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_profile_camera_layout)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        binding.setSummary(dataBinding)
        binding.setDetail(viewModel)
        // Lets LiveData read by the layout's bindings refresh the views while this activity is
        // active.
        binding.lifecycleOwner = this
        val cameraPreviewHelper = CameraPreviewHelper(binding.root)
        cameraPreviewHelper.adjustTopBarMargin()
        widgets = cameraPreviewHelper
    }

    override fun getFacing(): Int {
        return 1
    }
}
