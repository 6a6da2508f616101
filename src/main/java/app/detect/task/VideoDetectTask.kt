/*
 * Pulls frames from a VideoFrameExtractor, detects each one, notifies onDetected for every frame
 * and collects the results. The loop ends when frames run out or state leaves running. onComplete
 * with all results fires only if the task was still running at the end. A failed open goes
 * straight to finished with no callbacks.
 */
package app.detect.task

import com.dalveren.sz.sysalia.function.detect.bean.SSZFrameDetectResult
import app.log3.MediaLog
import extractor.VideoFrameExtractor
import converter.BitmapConverter
import media.model.MediaResource
import media.model.VideoParams
import java.nio.ByteBuffer
import java.util.LinkedList

class VideoDetectTask constructor(mediaResource: VideoParams, sharedBuffer: ByteBuffer?) : BaseDetectTask<VideoParams>(mediaResource, sharedBuffer) {

  override fun execute() {
    if (state != 0) return
    state = 1
    val videoPath = resource.videoPath
    val frameExtractor = VideoFrameExtractor()
    val ret = frameExtractor.open(videoPath)
    if (ret != 0) {
      state = 3
      return
    }
    // index counts every frame pulled, including null and recycled ones; frameIndex counts only
    // detected frames, starting at 1.
    var index = -1
    MediaLog.logNotice(TAG, "start video detect  videoPath:$videoPath")
    val startTime = System.currentTimeMillis()
    val detectResults = LinkedList<SSZFrameDetectResult>()
    var detectSuccessIndex = 0
    var frameIndex = 0
    while (frameExtractor.hasNext() && isRunning) {
      index++
      val frame = frameExtractor.next()
      if (null == frame) continue
      // Checked again because a cancel can land while next() is extracting.
      if (!isRunning) break
      if (frame.bitmap.isRecycled) {
        MediaLog.logNotice(TAG, "warning!!!!  bitmap is recycled index:$index")
        continue
      }
      frameIndex++
      val detectParams = BitmapConverter.convert(frame.bitmap)
      val detectResult = detectFrame(detectParams)
      val humanInfo = detectResult.humanInfo
      if (null != humanInfo && humanInfo.existence == 1) {
        detectSuccessIndex++
      }

      detectResult.mediaResource = MediaResource(2, videoPath,
        resource.videoIndex, frameIndex, !frameExtractor.hasNext())
      // The bitmap is recycled before listeners run; they receive only the converted params and
      // result.
      frame.bitmap.recycle()
      for (listener in listeners) {
        listener.onDetected(this, detectParams, detectResult)
      }
      detectResults.add(detectResult)
    }
    frameExtractor.release()

    val endTime = System.currentTimeMillis()
    // total is index + 1, meaning frames pulled, skipped ones included.
    MediaLog.logNotice(TAG,
      "video detect finish  cost:${endTime - startTime}, humanTimes:$detectSuccessIndex, total:${index + 1}")

    // Captured before state becomes 3, since isRunning is false after that; a canceled task keeps
    // state 2 and gets no onComplete.
    val running = isRunning
    if (state == 1) {
      state = 3
    }
    if (running) {
      for (listener in listeners) {
        listener.onComplete(this, detectResults.toTypedArray())
      }
    }
  }

  override fun isFinished(): Boolean = state == 3

  override fun isCanceled(): Boolean = state == 2

  val isRunning: Boolean
    get() = state == 1

  companion object {
    private const val TAG = "VideoDetectTask"
  }
}
