/*
 * Runs person detection through the shared native detector, loading the downloaded model on the
 * first detect call. A volatile setupState records whether setup has not run, succeeded or failed.
 * Setup and detection lock on the same detector class, so they never overlap within this class.
 * onReset and a successful onCompleted both return the state to not-ready, so the next detect
 * loads the model again. Devices that fail isSupported never reach the native detector.
 */
package app.sysalia.function

import app.featureflags.FeatureFlags
import app.files.SwitchUtils
import app.log3.MediaLog
import app.aldato.ResourceFunction
import com.dalveren.sz.sysalia.function.detect.bean.SSZDetectParam
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaNativeDetector
import function.resource.FunctionResource
import java.io.File
import media.model.BitmapDetectParams
import media.model.ByteDetectParams

/**
 * 人像检测功能单元。
 */
class HumanDetectFunction : ResourceFunction() {

    /**
     * state of setup process.
     */
    @Volatile
    private var setupState: Int = STATE_NOT_READY

    /**
     * unsupported devices skip the base check.
     */
    override fun canUseLocal(): Boolean {
        // On unsupported devices this reports true without the base check, although detect and
        // setupModel still refuse to run there.
        if (!isSupported()) {
            return true
        }
        return super.canUseLocal()
    }

    /**
     * reset the setup state when the function completes successfully.
     */
    override fun onCompleted(errCode: Int) {
        super.onCompleted(errCode)
        MediaLog.logInfo(TAG, "function onCompleted  errCode:$errCode")
        // Only errCode 0 clears the state, so the next detect calls setupModel again with the
        // resolved path.
        if (errCode == 0) {
            setupState = STATE_NOT_READY
        }
    }

    /**
     * Release all kits and the native detector if it was set up.
     */
    override fun onReset() {
        HumanDetectKit.releaseAll()
        // The state is either ready or failed here, so the detector is released after any setup
        // attempt, including a failed one.
        if (setupState != STATE_NOT_READY) {
            SSZMediaMMUNativeManager.getInstance().releaseDetector()
        }
        setupState = STATE_NOT_READY
        MediaLog.logInfo(TAG, "release resource call")
    }

    fun detect(param: SSZDetectParam, result: FloatArray): Boolean {
        if (!isSupported()) {
            MediaLog.logInfo(TAG, "is not support for detecting!!")
            return false
        }
        if (isRunning) {
            MediaLog.logInfo(TAG, "detect function is preparing!!")
            return false
        }
        // A failed setup is not retried here, and stays failed until onReset or a successful
        // onCompleted resets the state.
        if (setupState == STATE_NOT_READY) {
            setupModel()
        }
        if (setupState != STATE_IS_READY) {
            MediaLog.logInfo(TAG, "setup model fail!!")
            return false
        }
        // A missing width or height returns false; rotation defaults to 0 and format to 2.
        val width = param.width ?: return false
        val height = param.height ?: return false
        val rotation = param.rotation ?: 0
        val format = param.format ?: 2
        synchronized(SSZMediaNativeDetector::class.java) {
            return when (param) {
                is BitmapDetectParams -> {
                    val bitmap = param.bitmap ?: return false
                    val source = SSZMediaMMUNativeManager.getInstance().nativeDetector.detectFrameByBitmap(bitmap, width, height, rotation, format)
                    // Only the first five native values are copied, so result needs at least five
                    // slots or the write throws ArrayIndexOutOfBoundsException.
                    result[0] = source[0]
                    result[1] = source[1]
                    result[2] = source[2]
                    result[3] = source[3]
                    result[4] = source[4]
                    true
                }
                is ByteDetectParams -> {
                    val data = param.data ?: return false
                    val source = SSZMediaMMUNativeManager.getInstance().nativeDetector.detectFrame(data, width, height, rotation, format)
                    result[0] = source[0]
                    result[1] = source[1]
                    result[2] = source[2]
                    result[3] = source[3]
                    result[4] = source[4]
                    true
                }
                else -> {
                    // Params that are neither bitmap nor byte params yield false.
                    false
                }
            }
        }
    }

    private fun isSupported(): Boolean {
        // Returns true only when the ABI is not 64-bit and both feature flags hold.
        return !SwitchUtils.is64BitAbi() && FeatureFlags.isFlagLowerR() && FeatureFlags.isFlagLowerL()
    }

    /**
     * set up the native detector with the downloaded model path.
     */
    private fun setupModel() {
        if (!isSupported()) {
            return
        }
        // A null or empty path leaves the state at not-ready, so the next detect tries setup
        // again.
        val modelPath = downloader.resolvePath() ?: return
        if (modelPath.isEmpty()) {
            return
        }
        val file = File(modelPath).absolutePath
        synchronized(SSZMediaNativeDetector::class.java) {
            // A nonzero result from setupModelPath marks setup failed, and zero marks it ready.
            setupState = if (SSZMediaMMUNativeManager.getInstance().nativeDetector.setupModelPath(file) != 0) STATE_READY_FAIL else STATE_IS_READY
        }
    }

    /**
     * resource id of the detect model.
     */
    override fun getDownloadedCount(): Int = 7

    /**
     * create the resource for the detect model.
     */
    override fun createDownloader(): FunctionResource = FunctionResource(105, getDownloadedCount())

    companion object {
        private const val TAG = "SSZHumanDetectFunction"
        private const val STATE_NOT_READY = 0
        private const val STATE_IS_READY = 1
        private const val STATE_READY_FAIL = 2
    }
}
