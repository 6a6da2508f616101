/*
 * Detects one camera frame on each execute call, using params passed to setCameraResource, and
 * reports only through onDetected, never onComplete. Cancellation uses its own volatile active
 * flag instead of the base state.
 */
package app.detect.task

import media.model.DetectMediaParams
import media.model.MediaResource
import java.nio.ByteBuffer

open class CameraDetectTask constructor(sharedBuffer: ByteBuffer?) : BaseDetectTask<DetectMediaParams>(DetectMediaParams.Companion.`default`, sharedBuffer) {

  private var cameraResource: DetectMediaParams? = null

  @Volatile
  private var active = true
  override fun isFinished(): Boolean {
    return !active
  }

  override fun cancel() {
    // Does not call super, so state stays unchanged and onCancel is not fired.
    active = false
  }

  override fun isCanceled(): Boolean {
    return !active
  }

  override fun execute() {
    // Does nothing until setCameraResource has been called.
    val cameraDetectParams = cameraResource?.detectParams ?: return
    val result = detectFrame(cameraDetectParams)
    result.mediaResource = MediaResource(3, "", 0)
    for (listener in listeners) {
      listener.onDetected(this, cameraDetectParams, result)
    }
  }

  open fun setCameraResource(detectMediaParams: DetectMediaParams, vararg args: Any) {
    cameraResource = detectMediaParams
  }
}
