/*
 * Camera view model for self-registration photos. doUpload checks the path and file, then
 * uploadSlcPhoto uploads on the IO dispatcher through MmsUploadHelper. Progress, result and state
 * are published through inherited LiveData fields. Success goes to onPhotoSaved and failure goes
 * to showToast, and both post FINISH as the upload state.
 */
package app.selfregistration.upload

import androidx.lifecycle.viewModelScope
import app.camera3.CommonCameraViewModel
import app.coroutines.AppDispatchers
import app.log.LoggerFacade
import app.mms.MmsUploadHelper
import app.text.StringResolver
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import kotlinx.coroutines.launch

class SelfRegistrationViewModel : CommonCameraViewModel() {

    override fun doUpload(path: String?) {
        if (path == null) {
            showToast("uploadByMMS() >>> path is null.")
            return
        }

        // A path whose file cannot be obtained stops here, before any network call.
        val file = getFile(path)
        if (file == null) {
            showToast("uploadByMMS() >>> getFile failed")
            return
        }

        uploadSlcPhoto(path)
    }

    /**
     * Logs msg, but shows the user only the generic server error string, never msg itself.
     */
    override fun showToast(msg: String) {
        LoggerFacade.error("CommonCameraViewModel") { msg }

        // show error message to user
        mutableMessage.postValue(StringResolver.resolve(R.string.server_error))

        // update upload photo status
        mutableUploadState.postValue(UploadPicState.FINISH)
    }

    override fun onPhotoSaved(url: String?) {
        super.onPhotoSaved(url)

        // update uploadResult
        val result = CommonCameraViewModel.UploadResult(url)
        mutableUploadResult.postValue(result)

        // update upload photo status
        mutableUploadState.postValue(UploadPicState.FINISH)

        mutableUploading.postValue(true)
    }

    fun uploadSlcPhoto(path: String) {
        // Runs off the main thread, which is why every LiveData update here uses postValue.
        viewModelScope.launch(AppDispatchers.io) {
            val url = MmsUploadHelper.uploadSlcPhotoForMit(path) { percentage ->
                LoggerFacade.info("CommonCameraViewModel") { "uploadSLCPhotoForMIT() >>> percentage = $percentage" }
                // Upload progress percentages are published through mutableCode.
                mutableCode.postValue(percentage)
            }
            // A null URL is treated as a failed upload.
            if (url != null) {
                onPhotoSaved(url)
            } else {
                showToast("uploadSLCPhotoForMIT() >>> failed")
            }
        }
    }
}
