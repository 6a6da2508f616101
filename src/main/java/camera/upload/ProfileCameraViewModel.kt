/*
 * Uploads a profile photo in two stages: the inherited CDN upload runs first, and its callback
 * either posts the result directly or, when support mode is enabled, sends the CDN URL to the
 * photo-update endpoint first. Both branches end by posting FINISH to the upload state. Only the
 * success paths post an UploadResult, while an endpoint failure posts a resolved server-error
 * string to the message live data.
 */
package camera.upload

import androidx.lifecycle.viewModelScope
import app.config4.ConfigHolder
import app.entity.EntityUploadProfileResp
import app.json.fromJsonString
import app.json.putString
import app.log.info
import app.support2.GlobalConfig
import app.support2.SupportConfig
import app.camera3.CommonCameraViewModel
import app.camera3.CommonCameraViewModel.UploadResult
import com.dalveren.foody.driver.selfregistration.camera.common.UploadPicState
import com.google.gson.JsonObject
import coroutine.AppDispatchers
import kotlinx.coroutines.launch
import app.resource.StringResolver
import java.io.IOException

open class ProfileCameraViewModel : CommonCameraViewModel() {

    override fun doUpload(filePath: String?) {
        // The support-config check inside the callback decides whether the extra endpoint call is
        // made.
        uploadAdminCdn(filePath) { cdnUrl ->
            if (SupportConfig.INSTANCE.isSupportEnabled()) {
                uploadProfile(cdnUrl)
            } else {
                // Here the result carries both the CDN URL and the local path, while the endpoint
                // path below posts only the URL.
                mutableUploadResult.postValue(UploadResult(cdnUrl, filePath))
                mutableUploadState.postValue(UploadPicState.FINISH)
                mutableUploading.postValue(true)
            }
        }
    }

    override fun showToast(msg: String) {
        reportError(msg, "uploads3_admin_avatar")
    }

    private fun uploadProfile(cmrUrl: String) {
        viewModelScope.launch(context = AppDispatchers.io()) {
            val uploadResponse = getNetworkService()?.doPost(
                UPDATE_PHOTO_URL,
                JsonObject().putString("profile_photo", cmrUrl)
            )
            // A body that fails to read is logged and becomes null instead of escaping the
            // coroutine.
            val uploadResponseStr = try {
                uploadResponse?.body?.string()
            } catch (e: IOException) {
                info("CommonCameraViewModel") { "uploadProfile >>> $e" }
                null
            }
            val uploadResp = ConfigHolder.configManager.gson
                .fromJsonString(uploadResponseStr, EntityUploadProfileResp::class.java)
            val isSuccess = uploadResp != null && uploadResp.code == 0

            // Success needs both code 0 and the exact message "success"; anything else posts the
            // server-error text.
            if (isSuccess && uploadResp?.msg == "success") {
                info("CommonCameraViewModel") { "uploadProfile() >>> upload success, uploadResp = $uploadResp" }
                mutableUploadResult.postValue(UploadResult(cmrUrl))
                mutableUploadState.postValue(UploadPicState.FINISH)
                mutableUploading.postValue(true)
            } else {
                info("CommonCameraViewModel") { "uploadProfile() >>> upload failed, uploadResp = $uploadResp" }
                mutableMessage.postValue(StringResolver.getString(com.dalveren.foody.driver.my.R.string.server_error))
                mutableUploadState.postValue(UploadPicState.FINISH)
            }
        }
    }

    companion object {
        private val UPDATE_PHOTO_URL =
            GlobalConfig.ClientConfig.baseUrl() + "api/driver/applicants/-/action/update-driver-photo"
    }
}
