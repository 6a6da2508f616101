/*
 * Reuses the selfie camera screen under its own route, replacing only the view model with a
 * SelfRegistrationViewModel scoped to this activity.
 */
package com.dalveren.foody.driver.selfregistration.camera.selfie

import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import app.selfregistration.upload.SelfRegistrationViewModel

@Route(path = "/driver/profile_update_selfie_camera")
class ProfileUpdateSelfieIDCardCameraActivity : SelfieCameraActivity() {

    override val viewModel: SelfRegistrationViewModel by viewModels()

}
