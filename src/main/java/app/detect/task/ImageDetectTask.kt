/*
 * Detects one picture: decodes it scaled to 640 by 640, converts it to detect params, runs
 * detectFrame and notifies listeners. It runs only from idle, passing through running to finished.
 */
package app.detect.task

import android.graphics.Bitmap
import app.files.BitmapUtils
import converter.BitmapConverter
import media.model.MediaResource
import media.model.PicParams
import java.nio.ByteBuffer

class ImageDetectTask constructor(mediaResource: PicParams, sharedBuffer: ByteBuffer?) : BaseDetectTask<PicParams>(mediaResource, sharedBuffer) {
  override fun execute() {
    if (state != 0) return
    state = 1
    val imagePath = resource.picPath
    val bitmap = BitmapUtils.decodeScaledBitmap(imagePath, 640f, 640f, Bitmap.Config.ARGB_8888)
    // If decoding fails, params are null: detectFrame still runs the processor but skips human
    // detection.
    val detectParams = if (null != bitmap) BitmapConverter.convert(bitmap) else null
    val result = detectFrame(detectParams)
    result.mediaResource = MediaResource(1, imagePath, resource.picIndex)
    bitmap?.recycle()
    // onDetected is skipped without params, but onComplete below still fires with the result.
    if (detectParams != null) {
      for (listener in listeners) {
        listener.onDetected(this, detectParams, result)
      }
    }
    state = 3
    for (listener in listeners) {
      listener.onComplete(this, arrayOf(result))
    }

  }

  override fun isFinished(): Boolean = state == 3

  override fun isCanceled() = state == 2

  companion object

}
