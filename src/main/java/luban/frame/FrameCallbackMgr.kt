/*
 * Fans out Choreographer frame ticks to a set of registered callbacks. Adding and removing are
 * launched on LuBanDispatchers.mainDispatcher, and doFrame is main-thread, so the set and
 * isScheduled change only from those coroutines and frame ticks. The first add posts this object
 * to the Choreographer. doFrame reposts itself while isScheduled holds. Removing the last callback
 * cancels the post and clears the flag.
 */
package luban.frame

import android.view.Choreographer
import androidx.annotation.MainThread
import app.handler.ErrorReporter
import app.handler.LuBanDispatchers
import app.handler.SafeGlobalScope
import app.common.lazyFast
import com.dalveren.luban.base.logger.LLog
import kotlinx.coroutines.launch

object FrameCallbackMgr : Choreographer.FrameCallback {
  private val callbacks: MutableSet<BaseFrameCallBack> by lazyFast { mutableSetOf() }

  private var isScheduled: Boolean = false

  fun addCallback(baseFrameCallBack: BaseFrameCallBack) {
    SafeGlobalScope.launch(LuBanDispatchers.mainDispatcher) {
      kotlin.runCatching {
        callbacks.add(baseFrameCallBack)
        // The flag prevents a second post, which would make doFrame run twice per frame.
        if (!this@FrameCallbackMgr.isScheduled) {
          Choreographer.getInstance().postFrameCallback(this@FrameCallbackMgr)
          this@FrameCallbackMgr.isScheduled = true
        }
      }.onFailure {
        LLog.e("FrameCallbackMgr", it, "")
      }
    }
  }

  fun removeCallback(baseFrameCallBack: BaseFrameCallBack) {
    SafeGlobalScope.launch(LuBanDispatchers.mainDispatcher) {
      kotlin.runCatching {
        callbacks.remove(baseFrameCallBack)
        if (callbacks.isEmpty() && isScheduled) {
          Choreographer.getInstance().removeFrameCallback(this@FrameCallbackMgr)
          this@FrameCallbackMgr.isScheduled = false
        }
      }.onFailure {
        LLog.e("FrameCallbackMgr", it, "")
      }
    }
  }

  @MainThread
  override fun doFrame(frameTimeNanos: Long) {
    kotlin.runCatching {
      callbacks.forEach { callback ->
        runCatching {
          callback.onFrame(frameTimeNanos)
        }.onFailure {
          ErrorReporter.report(it)
        }
      }

      // Choreographer frame callbacks fire once per post, so ticking continues only by reposting
      // here.
      if (this.isScheduled) {
        Choreographer.getInstance().postFrameCallback(this)
      }
    }.onFailure {
      LLog.e("FrameCallbackMgr", it, "")
    }
  }
}
