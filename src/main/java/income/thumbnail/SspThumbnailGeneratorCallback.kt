/*
 * Forwards the SolneRix thumbnail generator's reports to the app's ThumbnailCallback. Each report
 * is logged, then handed to the listener in a task posted to TaskExecutor2, chosen by result type:
 * 0 for a thumbnail in progress, 1 for the last result followed by onFinish, and -1 for
 * cancellation. Any other type, or a null result, is only logged. Within types 0 and 1, an error
 * code of 0 delivers the bitmap and any other code delivers onError with the code and message.
 */
package income.thumbnail

import app.log3.MediaLog
import com.dalveren.sz.solnerix.SolneRixClip
import com.dalveren.sz.solnerix.SolneRixIndexRange
import com.dalveren.sz.solnerix.SolneRixThumbnailGeneratorCallback
import com.dalveren.sz.solnerix.SolneRixThumbnailGeneratorResult
import thumbnail.BaseThumbnailGenerator
import executor.TaskExecutor2
import java.lang.ref.WeakReference

class SspThumbnailGeneratorCallback(
    instance: BaseThumbnailGenerator,
    callback: ThumbnailCallback?
) : SolneRixThumbnailGeneratorCallback {

    private val tag = "SSPThumbnailCallback"
    private val instanceRef = lazy { WeakReference(instance) }
    /**
     * Nullable, and every call on it is a safe call, so with no listener the events are simply
     * dropped.
     */
    private var callback: ThumbnailCallback? = callback

    override fun generatorCallback(
        pts: Long,
        targetIndexRange: SolneRixIndexRange?,
        observeredClip: SolneRixClip?,
        result: SolneRixThumbnailGeneratorResult?
    ) {
        // A null result makes resultType null, which falls to the else branch.
        when (result?.resultType) {
            // executing
            0 -> {
                MediaLog.logDebug(
                    tag,
                    " asynGenerateThumbnail: thumb status executing pts = $pts, index = ${targetIndexRange?.location}, error code = ${result.error}"
                )
                // The listener runs inside the posted task on TaskExecutor2, not directly in this
                // generator callback.
                TaskExecutor2.getInstance().post {
                    if (result.error == 0) {
                        // A missing index range is reported as index -1.
                        callback?.onThumbnail(pts, targetIndexRange?.location ?: -1, observeredClip, result.bitmap)
                    } else {
                        callback?.onError(pts, targetIndexRange?.location ?: -1, result.error, result.errorMessage)
                    }
                }
            }
            // finished
            1 -> {
                MediaLog.logDebug(
                    tag,
                    " asynGenerateThumbnail: thumb status finished pts = $pts, index = ${targetIndexRange?.location}, error code = ${result.error}"
                )
                // The final thumbnail or error and onFinish run in one posted task, so the
                // listener always sees the last result before onFinish.
                TaskExecutor2.getInstance().post {
                    if (result.error == 0) {
                        callback?.onThumbnail(pts, targetIndexRange?.location ?: -1, observeredClip, result.bitmap)
                    } else {
                        callback?.onError(pts, targetIndexRange?.location ?: -1, result.error, result.errorMessage)
                    }
                    callback?.onFinish()
                }
            }
            // cancelled
            -1 -> {
                MediaLog.logDebug(tag, " asynGenerateThumbnail: thumb status cancelled")
                // Cancellation carries no pts or index, only the onCancelled signal.
                TaskExecutor2.getInstance().post {
                    callback?.onCancelled()
                }
            }
            else -> {
                MediaLog.logNotice(tag, " asynGenerateThumbnail: wrong thumb status ${result?.resultType}")
            }
        }
    }
}
