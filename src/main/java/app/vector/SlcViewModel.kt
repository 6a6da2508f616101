/*
 * Runs the face-check screen: it switches from the instruction page to the camera page, feeds
 * camera frames into a processor, turns the processor's callbacks into stage values, and finally
 * sends the captured face vector for a remote compare. One private stage LiveData drives
 * everything shown: the derived LiveData map it to visibility, subtitle, colour and flags, while
 * result stages are also forwarded on their own. The expected order is initSlcParameters, then
 * startSlcCamera, which binds the camera and creates the processor; a VectorCheck result carries
 * the SlcData that startVectorCheck takes; release detaches the processor and cancels the compare.
 */
package app.vector

import android.graphics.Color
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import com.otaliastudios.cameraview.CameraView
import com.dalveren.apm.base.gson.optInt
import com.dalveren.apm.base.gson.optJsonObj
import com.dalveren.apm.base.gson.optString
import com.dalveren.apm.base.gson.safelyToJsonObj
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.apm.filecache.service.ICacheDir
import com.dalveren.apm.filecache.service.clean.CleanStrategyBuilder
import com.dalveren.apm.filecache.service.clean.TriggerType
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.slc.model.PageStage
import com.dalveren.foody.driver.slc.view.SlcActivity
import com.dalveren.iv.utils.IvUtils
import com.dalveren.safe.ProcessListener
import com.dalveren.safe.SAFEProcessor
import app.common.FileUtils
import common.lazyInit
import face.config.FaceRecognitionConfig
import face.config.TrackerConfig
import coroutine.AppDispatchers
import app.countdown.CountDownManager
import app.face.AppBuffer
import app.face.FaceVerificationDelegate
import com.otaliastudios.cameraview.frame.Frame as CameraFrame
import com.otaliastudios.cameraview.frame.FrameProcessor
import http.HttpResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.LoggerFacade
import order.HovOrderSlcData
import entity.SlcData
import entity.SlcStage
import okhttp3.ResponseBody
import org.json.JSONObject
import permission.PermissionUtils
import app.slc.SlcServiceHolder
import app.slc.SlcUtils
import java.io.File

class SlcViewModel : ViewModel() {
    /**
     * Single source for every stage shown on screen. It is always set through value, so each write
     * happens on the main thread; processor callbacks switch to AppDispatchers.main before
     * writing.
     */
    private val stageLiveData = MutableLiveData<SlcStage>()
    /**
     * Shown only for Progress stages; Result stages hide it. Each change is logged here because
     * this mapping runs once per emitted stage.
     */
    val stageVisibility = stageLiveData.map {
        LoggerFacade.debug("SlcViewModel") { "stage changed >>> $it" }
        if (it is SlcStage.Progress) View.VISIBLE else View.GONE
    }
    val subtitle = stageLiveData.map { if (it is SlcStage.Progress) it.text else "" }
    val isActive = stageLiveData.map { it is SlcStage.Progress.Active }
    /**
     * True for both Aborted and Verifying, so the view can treat a stopped capture and a pending
     * remote compare the same way.
     */
    val isTerminal = stageLiveData.map { it is SlcStage.Progress.Aborted || it is SlcStage.Progress.Verifying }
    /**
     * Active stages, which come from onStateChanged codes other than 10, 11 and 12, use the red
     * colour; every other stage uses the dark text colour.
     */
    val textColor =
        stageLiveData.map { Color.parseColor(if (it is SlcStage.Progress.Active) "#EE2C4A" else "#DE000000") }
    /**
     * distinctUntilChanged drops a stage that equals the previous one, so a repeated Succeeded is
     * not emitted twice.
     */
    val isSucceeded = stageLiveData
        .distinctUntilChanged()
        .map { it is SlcStage.Progress.Succeeded }

    /**
     * Only a snapshot taken when the view model is built; it changes afterwards only through
     * grantPermission.
     */
    private val permissionGranted = MutableLiveData(
        PermissionUtils.hasPermissions(
            AppContextHolder.getAppContext(),
            *SlcActivity.permission,
        ),
    )
    val permissionState = permissionGranted.distinctUntilChanged()

    /**
     * Starts on the instruction page; startSlcCamera is the only place shown that moves it to SLC.
     */
    val pageStage = MutableLiveData(PageStage.INSTRUCTION)
    val instructionVisibility = pageStage.map { if (it == PageStage.INSTRUCTION) View.VISIBLE else View.GONE }
    val slcVisibility = pageStage.map { if (it == PageStage.SLC) View.VISIBLE else View.GONE }

    private var countingDown = false

    /**
     * Resolved lazily, so the cache directory is fetched only when startSlc first copies a
     * captured image after the retry limit is reached.
     */
    private val cacheDirLazy: ICacheDir by lazyInit {
        FileCacheService.fetch(
            "slc_appeal",
            true,
            strategy = CleanStrategyBuilder.count(TriggerType.OBSERVE, 20),
        )
    }
    /**
     * Holds only the running vector compare, so a new startVectorCheck or release can cancel it.
     */
    private var job: Job? = null
    /**
     * Kept so that binding the camera again first removes the old processor; otherwise both would
     * deliver every frame.
     */
    private var frameListener: FrameProcessor? = null


    /**
     * Null until startSlcCamera runs and again after release; onFrame drops frames while it is
     * null.
     */
    private var processor: SAFEProcessor? = null

    companion object

    // Only events are forwarded, progress updates are left out.
    val stageResult: LiveData<SlcStage> = MediatorLiveData<SlcStage>().apply {
        addSource(stageLiveData) {
            if (it is SlcStage.Result) {
                value = it
            }
        }
    }

    /**
     * Backing values for the instruction page, filled by initSlcParameters and the countdown, and
     * exposed read-only through the getters below.
     */
    private val iconRes = MutableLiveData<Int>()
    private val iconVisibility = MutableLiveData<Int>()
    private val titleText = MutableLiveData<String>()
    private val contentText = MutableLiveData<String>()
    private val tipVisibility = MutableLiveData<Int>()
    private val countdownText = MutableLiveData<String>()

    val countdownTextLive: LiveData<String> get() = countdownText
    val iconVisibilityLive: LiveData<Int> get() = iconVisibility
    val contentLive: LiveData<String> get() = contentText
    val titleLive: LiveData<String> get() = titleText
    val iconResLive: LiveData<Int> get() = iconRes
    val tipVisibilityLive: LiveData<Int> get() = tipVisibility

    // Set on a released processor so that it no longer calls back into this view model.
    private val emptyProcessListener = object : ProcessListener {
        override fun onResult(result: Int) {}
        override fun onStart() {}
        override fun onStateChanged(state: Int) {}
    }

    /**
     * Serialises the tracker settings into a JSON string, because the processor takes its
     * configuration as text. It attaches a tracker callback that signs uploads with the same
     * config.
     */
    private fun createProcessor(): SAFEProcessor {
        val config = FaceRecognitionConfig.faceConfig()
        val jsonObject = JSONObject()
        jsonObject.apply {
            put("trackerVersion", config.version)
            put("deviceId", config.deviceId)
            put("region", config.region)
            put("env", config.env)
            put("productLine", config.productLine)
            put("userId", config.userId)
            put(
                "stageOneNoFaceTimeoutLimit",
                FaceRecognitionConfig.faceConfig().stageOneTimeout,
            )
            put("stageTwoTimeoutLimit", FaceRecognitionConfig.faceConfig().stageTwoTimeout)
        }
        val context = AppContextHolder.getAppContext()
        return SAFEProcessor(jsonObject.toString(), context).apply {
            setDataTrackerCallback(SlcDataTrackerCallback(config))
        }
    }

    /**
     * Turns a processor state code into text for the subtitle. Code 11, which onStateChanged
     * treats as Aborted, and any unlisted code give an empty string, so those stages show no text.
     */
    private fun stageMessage(code: Int): String {
        val appContext = AppContextHolder.getAppContext()
        return when (code) {
            0 -> appContext.getString(R.string.slc_looking_for_face)
            1 -> appContext.getString(R.string.slc_no_face)
            2 -> appContext.getString(R.string.slc_face_too_far)
            3 -> appContext.getString(R.string.slc_face_too_near)
            4 -> appContext.getString(R.string.slc_looking_for_face_blur)
            5 -> appContext.getString(R.string.slc_looking_for_face_block)
            6 -> appContext.getString(R.string.slc_looking_for_face_bright)
            7 -> appContext.getString(R.string.slc_looking_for_face_dark)
            8 -> appContext.getString(R.string.slc_motion_detected)
            9 -> appContext.getString(R.string.slc_rotation_detected)
            10 -> appContext.getString(R.string.slc_checking_slc)
            12 -> appContext.getString(R.string.slc_restart_slc)
            13 -> appContext.getString(R.string.slc_multiple_faces)
            else -> ""
        }
    }

    /**
     * Removing the previous listener before adding a new one keeps exactly one frame processor per
     * view model, even if the camera is bound again.
     */
    fun bindCameraView(cameraView: CameraView) {
        frameListener?.let { cameraView.removeFrameProcessor(it) }
        frameListener = FrameProcessor {
            onFrame(it)
        }
        cameraView.addFrameProcessor(frameListener)
        cameraView.open()
    }

    /**
     * Fills the instruction page. The tip is hidden only when the trigger type is 4, 5 or 6; for
     * example, type 5 gives GONE and type 1 gives VISIBLE.
     */
    fun initSlcParameters(slcTask: HovOrderSlcData) {
        LoggerFacade.info("SlcViewModel") { "initSlcParameters() >>> $slcTask" }
        tipVisibility.value = if (slcTask.triggerType.isNormalCode()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // A counting-down task shows the down icon and the countdown wording; otherwise the icon
        // is hidden and the plain instruction text is used.
        if (slcTask.isCountingDown) {
            iconRes.value = R.drawable.ic_down
            iconVisibility.value = View.VISIBLE
            titleText.value =
                AppContextHolder.getAppContext()
                    .getString(R.string.slc_instruction_count_down_title)
            contentText.value =
                AppContextHolder.getAppContext()
                    .getString(R.string.slc_instruction_count_down_content)
            countingDown = true
        } else {
            titleText.value = AppContextHolder.getAppContext().getString(R.string.slc_instruction_title)
            contentText.value = AppContextHolder.getAppContext().getString(R.string.slc_instruction_content)
            iconVisibility.value = View.GONE
            iconRes.value = R.drawable.ic_close_yellow
        }
    }

    /**
     * Only Running events are handled. When the remaining time reaches exactly 0 the stage becomes
     * Timeout, which stageResult forwards, and the formatted time is still shown.
     */
    fun onCountdownEvent(countdownEvent: CountDownManager.CountDownState) {
        when (countdownEvent) {
            is CountDownManager.CountDownState.Running -> {
                val remainingTime = countdownEvent.remainingMillis
                val formattedTime = SlcUtils.formatDuration(remainingTime)
                if (remainingTime == 0L) {
                    stageLiveData.value = SlcStage.Result.Timeout
                }
                countdownText.value = formattedTime
            }
            else -> {}
        }
    }

    /**
     * Passes the raw bytes with size, rotation and format, so the processor can read the frame in
     * its camera orientation.
     */
    fun onFrame(frame: CameraFrame) {
        processor?.receiveFrames(frame.getData<ByteArray>(), frame.size.width, frame.size.height, frame.rotation, frame.format)
    }

    /**
     * Supplies the nonce and token the processor uses when it uploads data. getToken reads the
     * nonce stored by the latest getNonce call, so the processor must ask for a nonce before the
     * token for the two to match.
     */
    private class SlcDataTrackerCallback(
        private val config: TrackerConfig,
    ) : SAFEProcessor.DataTrackerCallback {
        private var mNonce = ""
        override fun getNonce(): String {
            return IvUtils.e().also {
                mNonce = it
            }
        }

        override fun onComplete(response: HttpResponse<ResponseBody>?) {
            LoggerFacade.debug("SlcViewModel") { "uploading completed" }
        }

        override fun getToken(): String {
            return IvUtils.h(config.accessKey + mNonce, config.secretKey)
        }

        override fun onException(e: Exception?) {
            LoggerFacade.debug("SlcViewModel") { "uploading failed() >>> ${e?.message}" }
        }
    }

    /**
     * Handles a failed capture. The failure count for this trigger type rises on every call, even
     * when the check is switched off, in which case the result is Passed. Under the limit the
     * result is Failed; for example, with a limit of 3, the first and second failures give Failed
     * and the third gives ErrorPage. A type with no configured limit uses 1000.
     */
    private suspend fun startSlc(type: Int, state: Int, temp: String?) {
        val failedCounts = FaceRecognitionConfig.retryCounts
        val newCount = (failedCounts[type] ?: 0) + 1
        failedCounts[type] = newCount

        LoggerFacade.error("SlcViewModel") { "startSlc() >>> failed: $state, failedCounts: ${FaceRecognitionConfig.retryCounts}" }
        if (!FaceVerificationDelegate.isTriggerEnabled(type)) {
            LoggerFacade.error("SlcViewModel") { "startSlc() >>> slc toggle off, skip this failed" }
            stageLiveData.value = SlcStage.Result.Passed()
            return
        }
        val maxCounts =
            FaceRecognitionConfig.maxSlcRetryCounts()[type] ?: 1000
        LoggerFacade.info("SlcViewModel") { "max counts: $maxCounts, ${FaceRecognitionConfig.maxSlcRetryCounts()}" }

        if (newCount < maxCounts) {
            stageLiveData.value = SlcStage.Result.Failed(state)
        } else {
            // Without an image path there is nothing to show on the error page, so even an
            // exhausted retry reports a plain Failed.
            if (temp == null) {
                stageLiveData.value = SlcStage.Result.Failed(state)
                return
            }
            // File copying and signature extraction run on the IO dispatcher. The timestamp prefix
            // keeps copies of the same temp name apart, and if the copy fails the original temp
            // path is used for both the signature and the page.
            val (faceVector, tempFilePath) = withContext(AppDispatchers.io) {
                val cacheDir = cacheDirLazy.path
                val fileName =
                    "${System.currentTimeMillis()}_${File(temp).name}"
                LoggerFacade.info("SlcViewModel") { "startSlc() >>> tempFilePath: $fileName" }
                val tempFilePath =
                    if (FileUtils.copyPath(temp, "$cacheDir/$fileName")) {
                        "$cacheDir/$fileName"
                    } else {
                        temp
                    }
                val faceVector = FaceVerificationDelegate.fetchSignature(tempFilePath)
                Pair(faceVector, tempFilePath)
            }
            stageLiveData.value = SlcStage.Result.ErrorPage(
                state,
                faceVector,
                tempFilePath,
            )
        }
    }

    /**
     * A pass resets this type's failure count to 0 and packages the processor's feature vector,
     * image path and version info for the remote compare.
     */
    private fun setSlcPassed(type: Int, embedImagePath: String?) {
        FaceRecognitionConfig.retryCounts[type] = 0
        LoggerFacade.info("SlcViewModel") { "onSlcPassed() >>> reset slc trying counts, ${FaceRecognitionConfig.retryCounts}" }
        val faceVector = processor?.faceFeatureVector
        val versionInfoJson = processor?.versionInfo
        LoggerFacade.info("SlcViewModel") {
            "startSlc() >>> passed, reset counts to 0,  $embedImagePath, ${
                faceVector.contentToString()
            }"
        }
        // The version info arrives as JSON text whose fields sit under a nested nameValuePairs
        // object; if the text or that object is missing, the AppBuffer is null rather than partly
        // filled.
        val versionInfo = versionInfoJson?.safelyToJsonObj()?.optJsonObj("nameValuePairs")
            ?.let {
                AppBuffer(
                    osVersion = it.optInt("os_version")?.toString(),
                    sdkVersion = it.optString("sdk_version"),
                    faceEmbedVersion = it.optString("face_embed_version"),
                    xIVAuth = it.optString("X-IV-Auth"),
                )
            }
        stageLiveData.value = SlcStage.Result.VectorCheck(
            SlcData(
                embedImagePath,
                faceVector,
                versionInfo,
            ),
        )
    }

    /**
     * A null token means there is no task to dismiss, so the call does nothing.
     */
    fun stopCountDown(vectorToken: String?) {
        LoggerFacade.info("SlcViewModel") { "stopCountDown() >>> $vectorToken" }
        if (vectorToken == null) return
        SlcServiceHolder.getService().dismissTask(vectorToken)
    }

    private fun Int.isNormalCode(): Boolean {
        return this != 4 &&
            this != 5 &&
            this != 6
    }

    /**
     * Switches to the camera page and reports Starting before binding the camera. The processor is
     * created after the camera opens, so frames that arrive in between are dropped by onFrame.
     */
    fun startSlcCamera(type: Int, cameraView: CameraView) {
        pageStage.value = PageStage.SLC
        SlcUtils.onSlcStart()
        stageLiveData.value = SlcStage.Progress.Starting
        bindCameraView(cameraView)
        processor = createProcessor()
        processor?.setProcessListener(
            object : ProcessListener {
                override fun onResult(code: Int) {
                    // Processor callbacks are moved onto the main dispatcher before any stage is
                    // written. The image path is read inside the coroutine, so it comes from the
                    // processor current at that moment, and is null if release has run in between.
                    viewModelScope.launch(AppDispatchers.main) {
                        val image = processor?.embedImagePath
                        // Code 0 is the only pass; every other code goes through the retry
                        // counting in startSlc.
                        if (code == 0) {
                            setSlcPassed(type, image)
                            SlcUtils.onSlcEnd(true)
                        } else {
                            startSlc(type, code, image)
                            SlcUtils.onSlcEnd(false)
                        }
                    }
                }

                override fun onStart() {
                    LoggerFacade.debug("SlcViewModel") { "onStart()" }
                }

                override fun onStateChanged(state: Int) {
                    LoggerFacade.debug("SlcViewModel") { "onStateChanged() >>> $state" }
                    // The message is computed before switching threads; codes 10 and 12 count as a
                    // detected face and code 11 aborts.
                    val msg = stageMessage(state)
                    viewModelScope.launch(AppDispatchers.main) {
                        when (state) {
                            10, 12 -> {
                                stageLiveData.value = SlcStage.Progress.Succeeded(msg)
                                SlcUtils.onFaceDetected()
                            }

                            11 -> {
                                stageLiveData.value = SlcStage.Progress.Aborted(msg)
                            }

                            else -> {
                                stageLiveData.value = SlcStage.Progress.Active(stageMessage(state))
                            }
                        }
                    }
                }
            },
        )
    }

    /**
     * Shows Verifying, then runs the compare off the main thread and maps its result code back on
     * main. Codes 2 to 4 become Passed when verification is not required for the trigger type;
     * code 5 also dismisses the task. Any other code leaves the stage at Verifying.
     */
    fun startVectorCheck(slcTask: HovOrderSlcData, slcData: SlcData) {
        stageLiveData.value = SlcStage.Progress.Verifying
        job?.cancel()
        job = viewModelScope.launch(AppDispatchers.default) {
            val resp =
                FaceVerificationDelegate.compareIdVector(
                    slcTask.triggerType,
                    slcData.imagePath,
                    slcData.faceVector,
                    slcData.appBuffer,
                    slcTask.taskId,
                )
            LoggerFacade.info("SlcViewModel") { "startVectorCheck() >>> resp: $resp" }
            withContext(AppDispatchers.main) {
                when (resp.resultCode) {
                    1 -> {
                        stageLiveData.value =
                            SlcStage.Result.Passed(resp.vectorId)
                    }

                    2 -> {
                        if (FaceVerificationDelegate.isVerificationRequired(slcTask.triggerType)) {
                            stageLiveData.value = SlcStage.Result.NotMatched(
                                resp.remains,
                            )
                        } else {
                            LoggerFacade.info("SlcViewModel") { "startVectorCheck() >>> NOT_MATCHED, block toggle off, skip this failed" }
                            stageLiveData.value =
                                SlcStage.Result.Passed()
                        }
                    }

                    3 -> {
                        if (FaceVerificationDelegate.isVerificationRequired(slcTask.triggerType)) {
                            stageLiveData.value = SlcStage.Result.Exceed(
                                resp.blockedUntil,
                            )
                        } else {
                            LoggerFacade.info("SlcViewModel") { "startVectorCheck() >>> FAILED_EXCEED_LIMITED, block toggle off, skip this failed" }
                            stageLiveData.value =
                                SlcStage.Result.Passed()
                        }
                    }

                    4 -> {
                        if (FaceVerificationDelegate.isVerificationRequired(slcTask.triggerType)) {
                            stageLiveData.value =
                                SlcStage.Result.SystemError
                        } else {
                            LoggerFacade.info("SlcViewModel") { "startVectorCheck() >>> SYSTEM_ERROR, block toggle off, skip this failed" }
                            stageLiveData.value =
                                SlcStage.Result.Passed()
                        }
                    }

                    5 -> {
                        LoggerFacade.info("SlcViewModel") { "startVectorCheck() >>> TASK_EXPIRED" }
                        // The task has already expired, so it is dismissed by its task id before
                        // Timeout is reported.
                        stopCountDown(slcTask.taskId)
                        stageLiveData.value =
                            SlcStage.Result.Timeout
                    }
                }
            }
        }
    }

    /**
     * Swapping in the empty listener before dropping the reference means callbacks that arrive
     * later no longer change this view model's stage.
     */
    fun release() {
        job?.cancel()
        processor?.setProcessListener(emptyProcessListener)
        processor = null
    }

    /**
     * Only ever sets true; distinctUntilChanged on permissionState keeps a second grant from
     * emitting again.
     */
    fun grantPermission() {
        permissionGranted.value = true
    }
}
