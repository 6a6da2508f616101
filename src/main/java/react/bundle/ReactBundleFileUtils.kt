package react.bundle

import android.util.Log
import app.AppContextHolder
import app.error5.ErrorReporter
import app.log.LoggerFacade
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.reactmanager.ReactManagerService
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.io.readText
import kotlin.text.Charsets

object ReactBundleFileUtils {
  fun openBundleStream(
    appId: String,
    bundleFileName: String
  ): InputStream {
    val appRecord = ReactSDK.getAppRecord(appId)
    // A missing app record becomes an IOException, which readBundleText catches and logs.
    if (appRecord == null) {
      throw IOException("$appId reactRuntime is null")
    }
    val bundleFilePath = ReactManagerService.get()
      .getAppSandboxPath(appRecord)
    LoggerFacade.debug("ReactBundleFileUtils") { "bundleFilePath: $bundleFilePath" }
    return if (bundleFilePath.startsWith("assets://")) {
      val name = "$bundleFilePath${File.separator}$bundleFileName".replace("assets://", "")
      LoggerFacade.debug("ReactBundleFileUtils") { "loadFromAsset: $name" }
      AppContextHolder.accessor.getAppContext().resources.assets.open(
        name)
    } else {
      val file = "$bundleFilePath${File.separator}$bundleFileName"
      LoggerFacade.debug("ReactBundleFileUtils") { "loadFromFile: $file" }
      FileInputStream(File(file))
    }
  }

  fun readBundleText(appName: String, filename: String): String? {
    try {
      return openBundleStream(appName, filename).readTextSafely()
    } catch (e: Exception) {
      LoggerFacade.error("ReactBundleFileUtils") { "readContent ${e.message}" }
    }
    return null
  }

  /**
   * Reads the whole stream as UTF-8 text. Failures are logged and reported and give null;
   * both the buffered wrapper and the stream itself are always closed.
   */
  fun InputStream?.readTextSafely(): String? {
    // A null receiver is not checked first; any failure it causes is caught below and yields null,
    // and its close is skipped by the safe call.
    try {
      val buffered = BufferedInputStream(this)
      try {
        return InputStreamReader(buffered, Charsets.UTF_8).readText()
      } catch (e: Throwable) {
        if (AppContextHolder.accessor.isDebug()) {
          Log.d("safelyUse", "block:" + e.message)
        }
        ErrorReporter.report(e, "safelyUse block fail")
      } finally {
        try {
          buffered.close()
        } catch (e: Throwable) {
          if (AppContextHolder.accessor.isDebug()) {
            Log.d("safelyUse", "close:" + e.message)
          }
        }
      }
      // Reached only when reading threw, since success returns inside the inner try.
      return null
    } catch (e: Throwable) {
      if (AppContextHolder.accessor.isDebug()) {
        Log.d("safelyUse", "block:" + e.message)
      }
      ErrorReporter.report(e, "safelyUse block fail")
    } finally {
      try {
        this?.close()
      } catch (e: Throwable) {
        if (AppContextHolder.accessor.isDebug()) {
          Log.d("safelyUse", "close:" + e.message)
        }
      }
    }
    return null
  }
}
