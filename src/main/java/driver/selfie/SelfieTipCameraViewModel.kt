/*
 * Selfie camera view model that either uploads the photo to the "driver-selfie" target or, when
 * realUpload is false, fakes a finished upload after a random delay. It also adds check-in
 * tracking calls at upload start and when a photo is saved. Error toasts are turned into an error
 * report plus a posted null result.
 */
package driver.selfie

import androidx.lifecycle.viewModelScope
import app.camera3.CommonCameraViewModel
import app.checkin.CheckInTracker
import app.coroutines.AppDispatchers
import app.log.LoggerFacade
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SelfieTipCameraViewModel : CommonCameraViewModel() {

    var realUpload = true

    override fun doUpload(path: String?) {
        LoggerFacade.info(TAG) { "upload() >>> path:$path  realUpload:$realUpload" }
        if (!realUpload) {
            viewModelScope.launch(AppDispatchers.io()) {
                // 为了控制假数据的时长
                delay((1000L..1500L).random())
                // These posts run on the IO dispatcher, which is why postValue is used instead of
                // setValue.
                mutableUploadState.postValue(UploadPicState.FINISH)
                mutableUploadResult.postValue(null)
                mutableUploading.postValue(true)
            }
        } else {
            uploadMmsOrS3(path, "driver-selfie")
        }
    }

    override fun upload() {
        super.upload()
        CheckInTracker.instance.onFaceRecognitionsUpload()
    }

    /**
     * The message is reported instead of shown, and then the same null result and uploading=true
     * are posted as on the fake upload path.
     */
    override fun showToast(msg: String) {
        reportError(msg, "uploads3_selfie")
        mutableUploadResult.postValue(null)
        mutableUploading.postValue(true)
    }

    override fun onPhotoSaved(path: String?) {
        super.onPhotoSaved(path)
        CheckInTracker.instance.onFaceRecognitionsUploadEnd()
    }

    companion object {
        private const val TAG = "SelfieTipCameraViewModel"
    }
}
