/*
 * Drives a consent screen that needs both an uploaded photo and a checked consent box before it
 * can be submitted. The camera is opened with upload turned on, and the caller passes the
 * resulting PhotoEntity back through setUploadResult. That moves uploadState from idle to
 * uploaded, which in turn drives the empty and uploaded visibilities and the preview URL.
 * canSubmit is recomputed whenever the checkbox, the in-flight flag or the upload state changes.
 * submitConsent sends the stored file name to the repository in the background, then on the main
 * dispatcher either emits a close event or re-enables submission and shows a server error.
 */
package app.consent2

import android.app.Activity
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.consent.api.ConsentRepository
import app.coroutines.AppDispatchers
import app.log.LoggerFacade
import app.resources.StringResolver
import app.support2.GlobalConfig
import com.dalveren.foody.driver.camera.model.PhotoCaptureConfig
import com.dalveren.foody.driver.camera.model.PhotoEntity
import com.dalveren.foody.driver.camera.model.PhotoSelectConfig
import com.dalveren.foody.driver.camera.model.PhotoUploadConfig
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import driver.camera.CameraLauncher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TaxpayerConsentsViewModel : ViewModel() {
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    private val _closeEvent = MutableLiveData<Boolean>()
    val closeEvent: LiveData<Boolean> = _closeEvent

    private val _retryEvent = MutableLiveData<Boolean>()
    val retryEvent: LiveData<Boolean> = _retryEvent

    private val uploadState = MutableLiveData<UploadState>(UploadState.IdleState)

    private val _progress = MutableLiveData<Int>(View.VISIBLE)
    val progress: LiveData<Int> = _progress
    /**
     * Inverse of progress: VISIBLE maps to GONE, and any other value, GONE or INVISIBLE, maps to
     * VISIBLE.
     */
    val progressVisibility = _progress.map { if (it == View.VISIBLE) View.GONE else View.VISIBLE }

    /**
     * Each read of this getter builds a new mapped LiveData, so an observer should keep the
     * instance it gets.
     */
    val emptyVisibility: LiveData<Int>
        get() = uploadState.map { if (it == UploadState.IdleState) View.VISIBLE else View.GONE }

    val uploadedVisibility: LiveData<Int>
        get() = uploadState.map { if (it is UploadState.UploadedState) View.VISIBLE else View.GONE }

    /**
     * Evaluated once at construction, so later changes to the setting only show if something
     * writes this value.
     */
    val uploadButtonVisibility = MutableLiveData<Int>(
        if (TaxpayerConsentSettings.isUploadEnabled()) View.VISIBLE else View.GONE,
    )

    /**
     * Empty string while no upload has finished.
     */
    val photoUrl: LiveData<String>
        get() = uploadState.map { if (it is UploadState.UploadedState) buildPhotoUrl(it.fileName) else "" }

    private val consentChecked = MutableLiveData<Boolean>()
    private val submitting = MutableLiveData<Boolean>(false)
    private val _canSubmit = MediatorLiveData<Boolean>()
    val canSubmit: LiveData<Boolean> = _canSubmit

    /**
     * All three sources call the same recomputation, so canSubmit always reflects their combined
     * current values.
     */
    init {
        _canSubmit.addSource(consentChecked) { refreshSubmitEnabled() }
        _canSubmit.addSource(submitting) { refreshSubmitEnabled() }
        _canSubmit.addSource(uploadState) { refreshSubmitEnabled() }
    }

    fun setConsentChecked(checked: Boolean) {
        consentChecked.value = checked
    }

    fun requestClose() {
        _closeEvent.value = true
    }

    fun showProgress() {
        _progress.value = View.VISIBLE
    }

    fun resetProgress() {
        _progress.value = View.GONE
    }

    fun resetState() {
        uploadState.value = UploadState.IdleState
    }

    fun openPhotoCapture(activity: Activity, requestCode: Int) {
        val config = PhotoCaptureConfig(uploadConfig = PhotoUploadConfig(needUpload = true, uploadMode = 2, uploadScene = "driver-info"))
        config.cameraConfig.initCamera = 2
        config.photoFileProcessConfig.saveRotation = 270
        config.photoSelectConfig = PhotoSelectConfig(true, 1, false)
        CameraLauncher.openCamera(2, activity, requestCode, config)
    }

    fun setUploadResult(uploadResult: PhotoEntity) {
        // A null s3Name leaves uploadState unchanged, so any earlier upload stays in place.
        uploadResult.s3Name?.let { uploadState.value = UploadState.UploadedState(fileName = it) }
    }

    /**
     * Does not clear uploadState; it only shows progress and signals the view to retry.
     */
    fun resetUpload() {
        showProgress()
        _retryEvent.value = true
    }

    fun submitConsent() {
        // Set on the calling thread before launching, so canSubmit turns false at once while the
        // request runs.
        submitting.value = true
        viewModelScope.launch(AppDispatchers.background()) {
            // If no upload is stored, fileName is null and Gson writes a JSON null for the photo
            // property.
            val fileName = (uploadState.value as? UploadState.UploadedState)?.fileName

            val payload = JsonObject().apply {
                add("driver_taxpayer_extend", JsonObject().apply {
                    addProperty("family_register_photo", fileName)
                })
            }
            val result = ConsentRepository.agreeConsent(ConsentType.TAXPAYER_CONSENT, consentExtend = payload)
            result
                .onSuccess {
                    // submitting stays true on success, so canSubmit stays false until the screen
                    // closes.
                    withContext(AppDispatchers.main()) { _closeEvent.value = true }
                    LoggerFacade.info("TaxpayerConsentsViewModel") { "accept() >>> success" }
                }
                .onFailure { e ->
                    withContext(AppDispatchers.main()) {
                        // Clearing the flag lets canSubmit become true again if the box is still
                        // checked and the upload is still present.
                        submitting.value = false
                        _errorMessage.value = StringResolver.getString(R.string.server_error)
                    }
                    LoggerFacade.error("TaxpayerConsentsViewModel") { "accept() >>> failed $e" }
                }
        }
    }

    /**
     * Example: checked true, submitting null (read as idle) and uploaded gives true; with
     * submitting true it gives false.
     */
    private fun refreshSubmitEnabled() {
        val agree = consentChecked.value ?: false
        val idle = submitting.value?.not() ?: true
        val uploaded = uploadState.value is UploadState.UploadedState
        _canSubmit.value = agree && idle && uploaded
    }

    /**
     * The file name is placed into the query string as is, without encoding.
     */
    private fun buildPhotoUrl(fileName: String): String = "${GlobalConfig.driverFilesUrl}?file_name=$fileName&scene=driver-info"

    /**
     * Idle means no photo is stored; Uploaded holds the server-side file name used for the payload
     * and the preview URL.
     */
    sealed class UploadState {
        object IdleState : UploadState()
        data class UploadedState(val fileName: String) : UploadState()
    }
}
