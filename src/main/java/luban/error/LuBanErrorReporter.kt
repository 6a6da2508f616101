/*
 * Routes errors: when the debug flag is set, it rethrows them to surface failures; otherwise it
 * logs them under a fixed tag.
 */
package luban.error

import app.context4.AppContextHolder
import com.dalveren.luban.base.logger.LLog

internal object LuBanErrorReporter {
  private const val TAG = "LuBanError"

  /**
   * Wraps plain text in an exception so it takes the same throw-or-log path.
   */
  fun reportMessage(msg: String) = report(IllegalStateException(msg))

  fun report(throwable: Throwable) {
    if (AppContextHolder.debugFlag) {
      throw throwable
    }

    LLog.e(TAG, throwable = throwable)
  }
}
