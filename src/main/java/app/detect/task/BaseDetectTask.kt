/*
 * Runs detection on one media resource. detectFrame can run the registered human-detect function
 * first, then the pluggable processor, and puts the human info onto the processor's result.
 * Subclasses drive this from execute and report progress through DetectListener callbacks, using
 * the shared state field. cancel moves an idle or running task to canceled and fires onCancel.
 * detectHuman also keeps the highest part scores in trackingValues, which resetTrackingValues
 * clears and formatTrackingValues turns into text.
 */
package app.detect.task

import app.log3.MediaLog
import app.sysalia.function.HumanDetectFunction
import com.dalveren.sz.sysalia.function.base.SSZFunctionID
import com.dalveren.sz.sysalia.function.detect.bean.SSZDetectParam
import com.dalveren.sz.sysalia.function.detect.bean.SSZFrameDetectResult
import com.dalveren.sz.sysalia.function.detect.bean.SSZHumanInfo
import function.manager.SSZFunctionManager
import media.model.MediaParamsBase
import java.nio.ByteBuffer
import java.text.DecimalFormat
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseDetectTask<T : MediaParamsBase>(
    val resource: T,
    var sharedBuffer: ByteBuffer?) : Cancellable {
  // 0 = idle, 1 = running, 2 = canceled, 3 = finished
  var state = 0
  var processor: DetectProcessor? = null
  /**
   * Bit mask: detectFrame calls detectHuman only while the FLAG_HUMAN bit is set.
   */
  var flags = FLAG_HUMAN
  /**
   * Copy-on-write lets listeners be added or removed while execute is looping over them.
   */
  val listeners = CopyOnWriteArrayList<DetectListener>()

  // Highest upper/lower/face/hand scores seen so far, at indices 1..4
  protected val trackingValues = FloatArray(5)
  /**
   * Six fixed decimals, so 0.5f formats as "0.500000".
   */
  val trackingFormat by lazy {
    DecimalFormat("0.000000")
  }

  interface DetectProcessor {
    fun detect(detectParams: SSZDetectParam?, task: BaseDetectTask<*>): SSZFrameDetectResult
  }

  interface DetectListener {
    fun onDetected(
      task: BaseDetectTask<*>,
      detectParams: SSZDetectParam,
      detectResult: SSZFrameDetectResult
    ) {

    }

    fun onComplete(task: BaseDetectTask<*>, detectResults: Array<SSZFrameDetectResult>) {

    }

    fun onCancel(task: BaseDetectTask<*>) {

    }
  }

  /**
   * Acts only from idle or running; once state is 2 a repeated call fires no second onCancel.
   */
  open fun cancel() {
    if (state == 1 || state == 0) {
      state = 2
      for (listener in listeners) {
        listener.onCancel(this)
      }
    }
  }

  abstract fun execute()

  fun runProcessor(detectParams: SSZDetectParam?): SSZFrameDetectResult {
    // With no processor an empty result is returned, so detectFrame always has an object to attach
    // human info to.
    return processor?.detect(detectParams, this) ?: SSZFrameDetectResult()
  }

  fun detectFrame(detectParams: SSZDetectParam?): SSZFrameDetectResult {
    val humanInfo =
      if (detectParams != null && flags and FLAG_HUMAN != 0) detectHuman(detectParams) else null
    val result = runProcessor(detectParams)
    // Always overwrites the processor's humanInfo, setting it to null when human detection was
    // skipped or unavailable.
    result.humanInfo = humanInfo
    return result
  }

  /**
   * Returns null when no HUMAN_DETECT function is registered. The array holds the part count at
   * index 0 and the upper, lower, face and hand scores at 1..4. Existence is 1 when the count is
   * positive, and confidence is then the largest score: for [2, 0.3, 0.7, 0.1, 0] it is 0.7. With
   * no parts, confidence is 1.0f.
   */
  fun detectHuman(detectParams: SSZDetectParam): SSZHumanInfo? {
    val detect = SSZFunctionManager.instance.getFunction<HumanDetectFunction>(
      SSZFunctionID.HUMAN_DETECT)
    if (detect == null) {
      return null
    }
    val result = FloatArray(5)
    detect.detect(detectParams, result)
    val exist = if (result[0] > 0) 1 else 0

    val confidence =
      if (exist > 0) result[1].coerceAtLeast(result[2]).coerceAtLeast(result[3])
          .coerceAtLeast(result[4])
      else 1.0f
    MediaLog.logInfo(TAG,
      "detect bodyPartNum:${result[0]}, upper:${result[1]}, lower:${result[2]}," +
          " face:${result[3]}, hand:${result[4]}, existence:$exist, confidence:$confidence")
    val humanInfo = SSZHumanInfo(exist, confidence,
      result[0].toInt(), result[1], result[2], result[3], result[4])

    // Running maxima are kept for every call, even frames where existence is 0.
    trackingValues[1] = trackingValues[1].coerceAtLeast(result[1])
    trackingValues[2] = trackingValues[2].coerceAtLeast(result[2])
    trackingValues[3] = trackingValues[3].coerceAtLeast(result[3])
    trackingValues[4] = trackingValues[4].coerceAtLeast(result[4])

    return humanInfo
  }

  fun addListener(listener: DetectListener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener)
    }
  }

  fun removeListener(listener: DetectListener) {
    listeners.remove(listener)
  }

  /**
   * Also zeroes index 0, which detectHuman never writes.
   */
  fun resetTrackingValues() {
    for (i in trackingValues.indices) {
      trackingValues[i] = 0.0f
    }
  }

  /**
   * Zero prints as "0" rather than "0.000000".
   */
  fun formatValue(result: Float): String {
    return if (result == 0.0f) "0" else trackingFormat.format(result)
  }

  /**
   * Upper, lower, face and hand in that order; index 0 is left out.
   */
  fun formatTrackingValues(): Array<String> {
    return arrayOf(formatValue(trackingValues[1]),
      formatValue(trackingValues[2]),
      formatValue(trackingValues[3]),
      formatValue(trackingValues[4]))
  }

  companion object {
    const val FLAG_HUMAN = 0b1
    private const val TAG = "BaseDetectTask"
  }

}
