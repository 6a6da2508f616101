/*
 * Sets up a native head-segment model from a downloaded file, retrying a bounded number of times
 * when the native call returns -3. setupModel resolves the downloader's path and passes its
 * absolute form to getNative().setModelPath. A result of 0 calls onModelReady. A result of -3
 * deletes the file and has SSZFunctionManager prepare this function again, and the completion
 * listener then calls setupModelIfIdle. modelSetupRunning records a successful setup so that
 * setupModelIfIdle skips repeat work, while retryCount2 caps the re-downloads. onCompleted with
 * code 0 and onReset clear both. Subclasses supply the native object and the function id.
 */
package app.sysalia.function

import app.featureflags.FeatureFlags
import app.files.FileUtils
import app.files.SwitchUtils
import app.log3.MediaLog
import app.aldato.FunctionConfig
import app.aldato.Listener
import app.aldato.ResourceFunction
import com.dalveren.sz.sysalia.function.base.SSZFunctionID
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaNativeHeadSegment
import function.manager.SSZFunctionManager
import function.resource.FunctionResource
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

abstract class AbsHeadSegmentFunction : ResourceFunction() {

    // check object occupied or not before model setup
    private val modelSetupRunning = AtomicBoolean(false)
    /**
     * Counts delete-and-re-download attempts. getAndAdd lets the values 0, 1 and 2 through, so a
     * fourth -3 result without a reset triggers nothing.
     */
    private val retryCount2 = AtomicInteger(0)

    protected fun setupModel() {
        if (!canRunModel()) {
            return
        }
        val modelPath = downloader.resolvePath()
        if (modelPath.isNullOrEmpty()) {
            return
        }
        val absolutePath = File(modelPath).absolutePath
        MediaLog.logDebug(
            TAG,
            "setupModel: cur Thread = ${Thread.currentThread().name}, modelPath = ${absolutePath}"
        )
        val setModelPath = getNative().setModelPath(absolutePath)
        // Only 0 counts as success. Any result other than 0 or -3 leaves the flag false and
        // schedules no retry.
        if (setModelPath == 0) {
            onModelReady()
        } else if (-3 == setModelPath
            && retryCount2.getAndAdd(1) < 3
        ) {
            MediaLog.logVerbose(TAG, "model illegal, try to delete, please re-download it.")
            FileUtils.deleteFileIfExists(File(modelPath))
            SSZFunctionManager.startPrepare(
                FunctionConfig().apply {
                    addFunIds(listOf(getFunctionId()))
                    setListener(object : Listener {
                        override fun onComplete(resultCode: Int) {
                            MediaLog.logInfo(TAG, "re-download model success!")
                            setupModelIfIdle()
                        }

                        override fun onProgressUpdate(progress: Float) {}
                    })
                }
            )
        }
        // Stays false after a failed or retried call, so the re-download listener's
        // setupModelIfIdle really runs setupModel again.
        modelSetupRunning.set(setModelPath == 0)
    }

    protected open fun onModelReady() {}

    /**
     * When the model can't run here, this returns true without consulting the base class.
     */
    override fun canUseLocal(): Boolean {
        if (!canRunModel()) {
            return true
        }
        return super.canUseLocal()
    }

    override fun onCompleted(errCode: Int) {
        super.onCompleted(errCode)
        if (errCode == 0) {
            modelSetupRunning.set(false)
            retryCount2.set(0)
            MediaLog.logDebug(TAG, "onCompleted")
        }
    }

    override fun createDownloader() = FunctionResource(105, getDownloadedCount())

    override fun onReset() {
        super.onReset()
        modelSetupRunning.set(false)
        retryCount2.set(0)
    }

    fun setupModelIfIdle() {
        if (!modelSetupRunning.get()) {
            setupModel()
        }
    }

    private fun canRunModel(): Boolean {
        return !SwitchUtils.is64BitAbi() && FeatureFlags.isFlagLowerR()
    }

    abstract fun getNative(): SSZMediaNativeHeadSegment

    abstract fun getFunctionId(): SSZFunctionID

    companion object {
        private const val TAG = "SSZAbsHeadSegmentFunction"
    }
}
