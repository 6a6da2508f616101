package app.support2

import android.util.LruCache
import androidx.annotation.VisibleForTesting
import crash.CrashReporter
import app.dispatcher.AppDispatchers
import app.error5.ExceptionReporter
import app.log.LoggerFacade
import com.dalveren.apm.base.extension.formatStack
import javax.net.ssl.SSLException
import java.util.Random
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppExceptionReporter : ExceptionReporter {

  /**
   * Holds at most 20 tags; an evicted tag is treated as never reported.
   */
  private val tagLastReportTimes = LruCache<String, Long>(20)
  private val hexRegex: Regex by lazy { Regex("0[xX][0-9a-fA-F]+") }

  override fun reportNonFatal(throwable: Throwable, remark: String?) {
    // Captured before launching, because inside the coroutine the current thread is a background
    // worker, not the caller.
    val threadStack: String = Thread.currentThread().formatStack()
    GlobalScope.launch(AppDispatchers.background()) {
      if (!shouldReport(throwable, ONE_DAY)) {
        return@launch
      }
      runCatching {
        CrashReporter.getInstance().log(remark ?: "")
        CrashReporter.getInstance().recordException(throwable)
      }.onFailure {
        // only about 1% of failed reports are rethrown
        if (random.nextInt(100) < 1) {
          // Thrown inside the coroutine, so it never reaches the caller of report().
          throw ReportException(
              msg = "Fail to report non-fatal. Thread stack while reporting non-fatal:\n $threadStack",
              cause = it
          )
        }
      }
      LoggerFacade.warn(TAG) { "Thread stack while reporting non-fatal: $threadStack" }
    }
  }

  private fun sanitizedMessage(throwable: Throwable): String? {
    val rawMessage = throwable.message ?: return null
    return when (throwable) {
      // remove hex from SSL exception message to generate stable report tag
      is SSLException -> hexRegex.replace(rawMessage, "")
      else -> rawMessage
    }
  }

  /**
   * Limits how often the same Non-Fatal throwable is reported.
   *
   * @return Whether we should report this throwable immediately.
   * - If same message is reported within [expired], we skip it.
   * - If not (we haven't reported same throwable, or this report is later than [expired] since our last same report). We then report it and save it to Lru Cache.
   */
  // Reports run in parallel coroutines: the check and the put below must not interleave.
  @Synchronized
  @VisibleForTesting
  fun shouldReport(throwable: Throwable, expired: Long): Boolean {
    // A null message gives "...-null". SSLException("bad 0x1F") gives tag "SSLException-bad ".
    val tag = "${throwable.javaClass.simpleName}-${sanitizedMessage(throwable)}"
    val currTime = System.currentTimeMillis()

    return tagLastReportTimes[tag]?.let {
      // A time earlier than the stored one also refreshes. The window is inclusive: exactly
      // `expired` ms later is still skipped.
      if (currTime < it || currTime - it > expired) {
        LoggerFacade.debug(TAG) {
          "Refresh report time for tag: $tag."
        }
        tagLastReportTimes.put(tag, currTime)
        true
      } else {
        false
      }
    } ?: kotlin.run {
      LoggerFacade.debug(TAG) {
        "Tag doesn't exist, generate tag from message: $tag."
      }
      tagLastReportTimes.put(tag, currTime)
      true
    }
  }

  @VisibleForTesting
  private val random: Random = Random(System.nanoTime())

  private inner class ReportException(msg: String, cause: Throwable): RuntimeException(msg, cause)

  companion object {
    private const val TAG = "AppCustomExceptionReporter"
    // 24 * 60 * 60 * 1000 = 86,400,000 ms.
    private const val ONE_DAY = 24 * 60 * 60 * 1000L
  }
}
