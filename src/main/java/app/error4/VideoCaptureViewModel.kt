/*
 * Drives a CameraX video-recording screen: it finds usable cameras, starts and stops recordings,
 * then post-processes the finished file. State flows through uiState as CameraEvent values, and
 * the UI reads many LiveData values mapped from it. CameraX recording events arrive through
 * accept(), which updates elapsed time and, on Finalize, either shows a preview (low storage),
 * discards a clip that is too short, or compresses a large one before reporting CameraEventInfo.
 * Recording timers start and stop as a side effect of uiStateLive, so that LiveData must be
 * observed for auto-stop and storage monitoring to run.
 */
package app.error4

import android.view.View
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.video.FileOutputOptions
import androidx.camera.video.Quality
import androidx.camera.video.QualitySelector
import androidx.camera.video.VideoRecordEvent
import androidx.camera.video.VideoRecordEvent.Finalize.ERROR_NONE
import androidx.concurrent.futures.await
import androidx.core.net.toFile
import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.AppContextHolder
import app.capture.CameraCapability
import app.capture.VideoCaptureParameters
import app.capture.VideoCoverConfig
import app.capture.VideoInfo
import app.common.FileUtils
import app.common.LazyFactory
import app.common.res.IconResIds
import app.log.LoggerFacade
import app.video4.VideoCompressCallback
import app.video4.VideoCompressorManager
import coroutine.AppDispatchers
import media.output.deleteOutputFiles
import media.output.VideoCaptureUtils
import util.deleteFile
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoCaptureViewModel : ViewModel(), Consumer<VideoRecordEvent>{

    /**
     * Index into cameras of the camera currently offered; it is never reset when cameras is
     * rebuilt.
     */
    private var selectedIndex = 0

    /**
     * Camera from the last onCameraBound call, used only to drive the torch.
     */
    private var camera: Camera? = null

    private var autoStopJob: Job? = null

    private var storageJob: Job? = null

    /**
     * Single source of screen state; every get…Visibility/flag accessor below is a mapping of it.
     */
    private var uiState: MutableLiveData<CameraEvent> = MutableLiveData()

    /**
     * A LiveData map only runs while it has an active observer, so the timer start/cancel here
     * happens only when the UI observes getUiState(). Entering RecordOptions starts both jobs, and
     * any other event cancels them.
     */
    private val uiStateLive : LiveData<CameraEvent> = uiState.map {
        LoggerFacade.info(TAG){ "uiState() >>> $it" }
        when (it) {
            is CameraEvent.CameraEventRecordOptions -> {
                startAutoStop()
                startStorageMonitor()
            }
            else -> {
                cancelAutoStopJob()
                cancelStorageJob()
            }
        }
        it
    }

    private val infoText = MutableLiveData<String>()

    val videoX2Str = MutableLiveData<String>()

    private val hintVisibility = MutableLiveData<Int>(
        if (AppContextHolder.accessor.isDebug()) View.VISIBLE else View.GONE)

    private val stopPromptEvent = MutableLiveData<Boolean>()

    private val startPromptEvent = MutableLiveData<Boolean>()

    /**
     * Set only by markRecordingDone and never cleared here.
     */
    private val recordingDoneFlag = MutableLiveData<Boolean>()

    /**
     * Set to true when a recording is discarded for being shorter than config.minDuration.
     */
    private val compressingState = MutableLiveData<Boolean>()

    /**
     * Toggled between Started and Failed by toggleTorch; Stopped means no flash unit and is never
     * left.
     */
    private val torchState = MutableLiveData<CaptureState>()

    private val torchIconRes = torchState.map {
        if (it is CaptureState.CaptureStateStarted) IconResIds.ICON_TWO else IconResIds.ICON_ONE
    }

    /**
     * True only while uiState is CameraEventResume, which handleRecordedFile sets for the span of
     * a compression.
     */
    private val processingFlag = uiState.map {
        it is CameraEvent.CameraEventResume
    }

    /**
     * Whole seconds recorded so far, truncated from CameraX nanoseconds, so 4.9 s reads as 4.
     */
    private val elapsedSeconds = MutableLiveData<Long>()

    /**
     * distinctUntilChanged avoids rebuilding the text for the many stats events within the same
     * second, e.g. 65 with a 120 s limit gives "01:05/02:00".
     */
    private val elapsedText = elapsedSeconds.distinctUntilChanged().map {
        "${it.formatDuration()}/${durationText}"
    } as MutableLiveData<String>

    private val cameras: MutableList<CameraCapability> = mutableListOf()

    private var config: VideoCaptureParameters = VideoCaptureParameters()

    /**
     * Computed once on first read from the config present at that moment; a later setConfig does
     * not change it. maxDuration is in milliseconds, e.g. 90000 becomes 90 and then "01:30".
     */
    val durationText by LazyFactory.create {
        (config.maxDuration/1000).formatDuration()
    }

    private val compressState = MutableLiveData<CameraState>()

    /**
     * A single user action asks for confirmation of stop while recording, or of start otherwise.
     */
    fun showStartOrStopPrompt(){
        if (uiState.value is CameraEvent.CameraEventRecordOptions){
            stopPromptEvent.value = true
        }else {
            startPromptEvent.value = true
        }
    }

    fun onCameraBound(
        success: Boolean,
        camera: Camera?
    ) {
        LoggerFacade.info(TAG){ "bindPreviewResult() >>> $success" }
        this@VideoCaptureViewModel.camera = camera
        // emptyTorch is true only when the bound camera reports a flash unit; a null camera counts
        // as false.
        val emptyTorch = camera?.cameraInfo?.hasFlashUnit()?:false
        // With a flash unit the torch starts at Failed, which toggleTorch can switch on; without
        // one it is Stopped, which toggleTorch ignores.
        torchState.value = when {
            emptyTorch -> CaptureState.CaptureStateFailed
            else -> CaptureState.CaptureStateStopped
        }
        uiState.value = when {
            success -> CameraEvent.CameraEventStop
            else -> CameraEvent.CameraEventError(Exception("Failed to bind preview"))
        }
    }

    /**
     * Free space is in MB: a negative value is treated as unknown and allows recording, 0 to 99
     * blocks it and emits Preview(0), and 100 or more allows it.
     */
    fun hasEnoughStorage(): Boolean {
        val storage = VideoCaptureUtils.queryAvailableSpaceMb()
        when {
            storage < 0L -> {
                return true
            }
            storage in 0L..99L -> {
                uiState.value = CameraEvent.CameraEventPreview(0)
                return false
            }
            else -> {
                return true
            }
        }
    }

    /**
     * Example with minDuration 3000: a 2500 ms clip gives diff 500, so the file is deleted on the
     * IO dispatcher and compressingState turns true instead of reporting a result.
     */
    fun handleRecordedFile(originVideoFile: File) {
        val info = VideoCaptureUtils.getVideoInfo(originVideoFile)
        val diff = config.minDuration - info.durationMills
        if (diff>0){
            LoggerFacade.warn(TAG){ "compressVideo() >>> duration insufficient" }
            compressState.value = CameraState.CameraStateIdle
            compressingState.value = true
            viewModelScope.launch(AppDispatchers.io()) {
                originVideoFile.deleteFile()
            }
            return
        }

        // Files at or below the configured size trigger are reported as they are, with no
        // compression.
        if (!needsCompress(originVideoFile)) {
            uiState.value = CameraEvent.CameraEventInfo(info)
            return
        }

        // Resume turns processingFlag on and, through uiStateLive, cancels both recording timers
        // during compression.
        uiState.value = CameraEvent.CameraEventResume

        // The output goes next to the source with a "compressed_" prefix, so the two never share a
        // path.
        val newFileName = "compressed_${originVideoFile.name}"
        val newFilePath = "${originVideoFile.parentFile?.absolutePath}${File.separator}$newFileName"

        VideoCompressorManager.compressVideo(originVideoFile, newFilePath, object :
            VideoCompressCallback {

            override fun onSuccess(outputPath: String) {
                // The callback may arrive off the main thread; posting to main.immediate keeps
                // LiveData writes via setValue legal.
                viewModelScope.launch(AppDispatchers.main().immediate) {
                    LoggerFacade.info(TAG){ "compress success" }
                    // Duration and cover are reused from the original; only the path and size
                    // change, and size is bytes divided twice by 1024.
                    val newVideoInfo = VideoInfo(
                        videoFilePath = outputPath,
                        coverFilePath = info.coverFilePath,
                        durationMills = info.durationMills,
                        sizeMb = File(outputPath).length() / 1024.0 / 1024.0
                    )
                    uiState.value = CameraEvent.CameraEventInfo(newVideoInfo)
                    // The original is removed only after success; on error it is kept and reported
                    // unchanged.
                    originVideoFile.deleteFile()
                }
            }

            override fun onError(error: Throwable) {
                viewModelScope.launch(AppDispatchers.main().immediate) {
                    LoggerFacade.error(TAG){ "compress failed, $error" }
                    uiState.value = CameraEvent.CameraEventInfo(info)
                }
            }
        })
    }

    /**
     * Millisecond timestamps give each recording its own name under filesDir/video.
     */
    fun createOutputFile(): File {
        val name = "recording-${DATE_FORMAT.format(System.currentTimeMillis())}.mp4"
        val path = "${AppContextHolder.accessor.getAppContext().filesDir.absolutePath}/video"
        return File(path, name)
    }

    /**
     * toFile() throws for URIs that are not file URIs, so the conversion is wrapped and failures
     * become an Error event.
     */
    fun handleFinalizeFile(finalize: VideoRecordEvent.Finalize){
        runCatching {
            finalize.outputResults.outputUri.toFile()
        }.fold(
            onSuccess = { file ->
                handleRecordedFile(file)
            },
            onFailure = { error ->
                LoggerFacade.error(TAG){ "convert uri to file failed. $error" }
                uiState.value = CameraEvent.CameraEventError(Exception(error))
            }
        )
    }

    /**
     * Used when storage is low: it skips duration and size checks and emits Preview(1, info), or
     * Preview(0) if the URI cannot be turned into a file.
     */
    fun handleFinalizeWithoutCompress(finalize: VideoRecordEvent.Finalize){
        runCatching {
            finalize.outputResults.outputUri.toFile()
        }.fold(
            onSuccess = {file ->
                val videoInfo = VideoCaptureUtils.getVideoInfo(file)
                uiState.value = CameraEvent.CameraEventPreview(1, videoInfo)
            },
            onFailure = {
                LoggerFacade.error(TAG){ "recording video failed. insufficient storage" }
                uiState.value = CameraEvent.CameraEventPreview(0)
            }
        )
    }

    /**
     * Value is in seconds; minutes are not capped at 59, so 125 gives "02:05" and 6000 gives
     * "100:00".
     */
    fun Long.formatDuration(): String{
        val minutes = this / 60
        val seconds = this % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * Every event, including Finalize, first refreshes elapsed time and the debug text.
     */
    override fun accept(event: VideoRecordEvent?) {
        event?.let { updateRecordingStats(it) }
        if (event is VideoRecordEvent.Finalize) {
            LoggerFacade.error(TAG){ "accept() >>> error: ${event.error}" }
            if (event.error == ERROR_NONE) {
                // Storage is checked again at finalize time with the same 0–99 MB band as
                // hasEnoughStorage to choose between the light preview path and the full handling
                // path.
                val storage = VideoCaptureUtils.queryAvailableSpaceMb()
                when {
                    storage in 0L..99L -> {
                        handleFinalizeWithoutCompress(event)
                    }
                    else -> {
                        handleFinalizeFile(event)
                    }
                }
            } else {
                LoggerFacade.error(TAG){ "Recoding failed, error: ${event.error}" }
                // Any non-zero finalize error becomes an Error event carrying the CameraX error
                // code.
                uiState.value = CameraEvent.CameraEventError(ErrorCodeException(event.error))
            }
        }
    }

    /**
     * Returns early without any state change when storage is low, since hasEnoughStorage has
     * already emitted Preview(0).
     */
    fun initCameras(lifecycle: LifecycleOwner) {
        if (!hasEnoughStorage()) return

        elapsedSeconds.value = 0L
        uiState.value = CameraEvent.CameraEventIdle

        // viewModelScope runs on the main thread, so the provider await suspends rather than
        // blocks.
        viewModelScope.launch {
            val provider: ProcessCameraProvider = ProcessCameraProvider
                .getInstance(AppContextHolder.accessor.getAppContext()).await()
            // Unbinding first clears earlier bindings before each camera is probed by binding it
            // without use cases.
            provider.unbindAll()
            cameras.clear()
            val facing = arrayOf(CameraSelector.DEFAULT_BACK_CAMERA, CameraSelector.DEFAULT_FRONT_CAMERA)
            // Back is probed before front, so index 0 is the back camera whenever it exists; a
            // failing face is logged and skipped.
            for (face in facing){
                runCatching {
                    if (provider.hasCamera(face)) {
                        val camera = provider.bindToLifecycle(lifecycle, face)
                        val supportedQualities = QualitySelector
                            .getSupportedQualities(camera.cameraInfo)
                        // Only the four listed qualities are kept, in the order CameraX reports
                        // them.
                        val filteredQualities = supportedQualities.filter {
                            listOf(
                                Quality.UHD,
                                Quality.FHD,
                                Quality.HD,
                                Quality.SD
                            ).contains(it)
                        }
                        cameras.add(CameraCapability(face, filteredQualities))
                    }
                }.onFailure {
                    LoggerFacade.error(TAG){ "Camera Face $face is not supported" }
                }
            }
            withContext(AppDispatchers.main()){
                if (cameras.isEmpty()) {
                    uiState.value = CameraEvent.CameraEventError(Exception("No available camera"))
                }else {
                    // Emits the camera at selectedIndex, which is 0 on the first run.
                    uiState.value = CameraEvent.CameraEventCapability(cameras[selectedIndex])
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Runs VideoCompressorManager.initFfmpeg when the ViewModel is destroyed.
        VideoCompressorManager.initFfmpeg()
    }

    fun needsCompress(file: File): Boolean {
        // Compares raw bytes with the configured trigger; a strict greater-than means a file
        // exactly at the trigger is left alone.
        val needCompress = file.length() > VideoCoverConfig.getConfig().sizeTriggerForCompression
        LoggerFacade.info(TAG){ "needCompress >>> $needCompress" }
        return needCompress
    }

    /**
     * Same minimum-duration rule as handleRecordedFile, but for an already-built VideoInfo whose
     * video and cover are both deleted.
     */
    fun checkRecordedVideo(videoInfo: VideoInfo) {
        when {
            videoInfo.durationMills < config.minDuration -> {
                viewModelScope.launch(AppDispatchers.io()) {
                    videoInfo.deleteOutputFiles()
                }
                compressingState.value = true
            }
            else -> {
                uiState.value = CameraEvent.CameraEventInfo(videoInfo)
            }
        }
    }

    /** Deletes a recorded video's files (the video and its cover) off the main thread. */
    fun deleteTempFiles(videoInfo: VideoInfo) {
        viewModelScope.launch(AppDispatchers.io()) {
            videoInfo.deleteOutputFiles()
        }
    }

    fun cancelStorageJob(){
        storageJob?.cancel()
    }

    fun cancelAutoStopJob(){
        autoStopJob?.cancel()
    }

    /**
     * Cancelling first ensures only one monitor runs even if RecordOptions is emitted twice.
     */
    fun startStorageMonitor() {
        storageJob?.cancel()
        storageJob = viewModelScope.launch {
            // Polls every 10 s; the first check happens 10 s after recording starts.
            while (isActive){
                delay(10000L)
                // stop recording once free storage runs low
                val storage = VideoCaptureUtils.queryAvailableSpaceMb()
                // Emits the same CameraEventStart that stopRecording emits, so the UI ends a
                // recording the same way for low storage as for a user stop.
                if (storage in 0L..99L && uiState.value is CameraEvent.CameraEventRecordOptions) {
                    uiState.value = CameraEvent.CameraEventStart
                }
            }
        }
    }

    /**
     * After config.maxDuration ms, stopRecording is attempted only if uiState still shows
     * recording.
     */
    fun startAutoStop() {
        autoStopJob?.cancel()
        autoStopJob = viewModelScope.launch {
            delay(config.maxDuration)
            if (uiState.value is CameraEvent.CameraEventRecordOptions) {
                stopRecording()
            }
        }
    }

    /**
     * elapsedSeconds is reset before the storage check, so a blocked start still clears the old
     * timer text.
     */
    fun startRecording() {
        elapsedSeconds.value = 0L
        if (!hasEnoughStorage()) return
        createOutputFile().apply {
            if (!FileUtils.createFile(this)){
                uiState.value = CameraEvent.CameraEventError(Exception("Unable to create video files"))
            }else {
                val options = FileOutputOptions.Builder(this).build()
                // Emitting RecordOptions hands the output options to the UI and, through
                // uiStateLive, starts both timers.
                uiState.value = CameraEvent.CameraEventRecordOptions(options)
            }
        }
    }

    /**
     * Example with minDuration 5000: 3 elapsed seconds give diff 2000, so recording continues and
     * compressState goes Idle; at 5 seconds diff is 0 and Start is emitted.
     */
    fun stopRecording() {
        val diff = config.minDuration - (elapsedSeconds.value?:0L)*1000
        when {
            diff > 0 -> {
                compressState.value = CameraState.CameraStateIdle
                LoggerFacade.info(TAG){ "stopRecording() >>> insufficient duration. keep recording" }
            }
            else -> {
                uiState.value = CameraEvent.CameraEventStart
            }
        }
    }

    /**
     * Cycles through cameras, e.g. with 2 entries index 1 becomes 0; cameras must not be empty or
     * the modulo divides by zero.
     */
    fun switchCamera() {
        selectedIndex = (selectedIndex + 1) % cameras.size
        uiState.value = CameraEvent.CameraEventCapability(cameras[selectedIndex])
    }

    fun toggleTorch() {
        // Failed and Started swap with the torch turned on and off; Stopped, meaning no flash
        // unit, and null do nothing.
        when (torchState.value) {
            is CaptureState.CaptureStateStopped -> {
                // no flash unit
            }
            is CaptureState.CaptureStateStarted -> {
                camera?.cameraControl?.enableTorch(false)
                torchState.value = CaptureState.CaptureStateFailed
            }
            is CaptureState.CaptureStateFailed -> {
                camera?.cameraControl?.enableTorch(true)
                torchState.value = CaptureState.CaptureStateStarted
            }
            null -> {}
        }
    }

    private fun updateRecordingStats(event: VideoRecordEvent) {
        val stats = event.recordingStats
        val size = stats.numBytesRecorded
        elapsedSeconds.value = TimeUnit.NANOSECONDS.toSeconds(stats.recordedDurationNanos)
        if (!AppContextHolder.accessor.isDebug()) return
        // Debug-only text: size is rounded half-up to three decimals, e.g. 1572864 bytes gives
        // 1.500MB.
        var text = "recorded ${BigDecimal(size/1024.0/1024.0).setScale(3, RoundingMode.HALF_UP)}MB, in ${elapsedSeconds.value}second"
        if (event is VideoRecordEvent.Finalize) {
            var uri = event.outputResults.outputUri
            text += "\nFile saved to: $uri"
        }
        infoText.value = text
    }

    fun getStartPrompt(): LiveData<Boolean> = startPromptEvent

    fun getStopPrompt(): LiveData<Boolean> = stopPromptEvent

    /**
     * Each accessor built with map returns a new LiveData per call, so the UI must observe the
     * instance it gets back.
     */
    fun getVisibilityUnlessError(): LiveData<Int> = uiState.map {
        if (it is CameraEvent.CameraEventError) View.INVISIBLE else View.VISIBLE
    }

    fun getInfoText(): LiveData<String> = infoText

    fun getHintVisibility(): LiveData<Int> = hintVisibility

    fun getCompressState():LiveData<CameraState> = compressState

    /**
     * Because the flag is only ever set to true, observers of this instance are notified once.
     */
    fun getRecordingDone():LiveData<Boolean> = recordingDoneFlag.distinctUntilChanged()

    /**
     * The ready controls show only for Idle, Capability and Stop, the states before a recording
     * starts.
     */
    fun getReadyVisibility(): LiveData<Int> = uiState.map {
        if (it !is CameraEvent.CameraEventIdle && it !is CameraEvent.CameraEventCapability && it !is CameraEvent.CameraEventStop) View.GONE else View.VISIBLE
    }

    fun getStopFlag(): LiveData<Boolean> = uiState.map {
        it is CameraEvent.CameraEventStop
    }

    fun getCompressingState():LiveData<Boolean> = compressingState

    fun getProcessing():LiveData<Boolean> = processingFlag

    fun getRecordingVisibility(): LiveData<Int> = uiState.map {
        if (it is CameraEvent.CameraEventRecordOptions) View.VISIBLE else View.GONE
    }

    fun getRecording(): LiveData<Boolean> = uiState.map {
        it is CameraEvent.CameraEventRecordOptions
    }

    fun getStopVisibility(): LiveData<Int> = uiState.map {
        if (it is CameraEvent.CameraEventStop) View.VISIBLE else View.GONE
    }

    fun getElapsedText():MutableLiveData<String> = elapsedText

    fun getTorchIcon(): LiveData<Int> = torchIconRes

    fun getUiState(): LiveData<CameraEvent> = uiStateLive

    fun setConfig(config: VideoCaptureParameters) {
        this@VideoCaptureViewModel.config = config
    }

    companion object{
        /**
         * Used as the log tag in every LoggerFacade call here.
         */
        private val TAG = "VideoCaptureViewModel"

        /**
         * Locale.US keeps the digits in file names ASCII whatever the device locale.
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
    }

    fun markRecordingDone() {
        recordingDoneFlag.value = true
    }

    fun getSaveResultText(): LiveData<String> {
        return videoX2Str
    }

}
